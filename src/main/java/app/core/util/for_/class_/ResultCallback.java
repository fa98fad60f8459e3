package app.core.util.for_.class_;

/**
 * @brief 封装回调接口：响应结果回调类.
 *
 */
public interface ResultCallback<T> {
    /**
     * @brief 响应结果回调方法.
     */
    void onResult(T result);
}
