package app.core.util.for_.class_.else_;

// 定义标记接口
public interface DnsResolverMarker {
}
