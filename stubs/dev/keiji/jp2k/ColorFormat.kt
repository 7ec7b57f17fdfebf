// Stand-in for dev.keiji.jp2k's ColorFormat (pixel layout of the decoded bitmap).
package dev.keiji.jp2k

enum class ColorFormat { RGB565, ARGB8888 }
