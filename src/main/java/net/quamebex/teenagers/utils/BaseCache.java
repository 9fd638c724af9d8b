package net.quamebex.teenagers.utils;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 实现缓存基本类。
 *
 * @ClassName: BaseCache
 */
public class BaseCache<T> {

    /**
     * 缓存对象列表
     *
     * @Fields cache： 对象内部类列表
     */
    private Map<String, SoftReference<T>> cache = null;

    /**
     * 初始化函数
     */
    public BaseCache() {
        // Wrapped so that single put, get and clear calls can be made from several threads.
        cache = Collections.synchronizedMap(new HashMap<String, SoftReference<T>>());
    }

    /**
     * 根据id获取对象，如果没有则返回null。
     *
     * @param id
     * @return 为null则没有该内容。
     * @Title: get
     */
    public T get(String id) {
        SoftReference<T> ref = cache.get(id);
        if (ref == null)
            return null;
        // Returns null when the collector has cleared the referent, but the entry stays in the map
        // until it is replaced or cleared.
        return ref.get();
    }

    /**
     * 放入对象。
     *
     * @param id
     * @param t
     * @Title: put
     */
    public void put(String id, T t) {
        cache.put(id, new SoftReference<>(t));
    }

    /**
     * 清空所以缓存对象。
     *
     * @Title: clear
     */
    public void clear() {
        cache.clear();
    }

}
