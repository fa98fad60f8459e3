package app.core.util.for_.class_;

/**
 * 只有标记的意义
 */
public interface Marker {
}
