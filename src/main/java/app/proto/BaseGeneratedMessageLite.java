/*
 * Abstract subclass of z_2 that adds no members of its own.
 */
package app.proto;

import E5.z_2;

public abstract class BaseGeneratedMessageLite extends z_2 {
}
