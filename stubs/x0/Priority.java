// Stand-in for Glide 3's com.bumptech.glide.Priority (renamed package "x0"): load priority.
package x0;

public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
