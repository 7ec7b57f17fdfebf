/*
 * Lists the three shift modes, with OFF declared first at ordinal zero.
 */
package com.ixrolor.app.keyboard

enum class ShiftState { OFF, ON, LOCKED }
