package app.core.util.for_.class_;

/**
 * Single-method callback that receives one value of type T.
 */
public interface Callback2<T>{

    /**
     * 回调
     * @param t 传递的数据
     */
    void accept(T t);
}
