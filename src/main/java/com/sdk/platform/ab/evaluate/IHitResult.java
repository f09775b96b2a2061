package com.sdk.platform.ab.evaluate;

/**
 * 評估命中結果接口
 */
public interface IHitResult {
    /**
     * 是否命中
     */
    boolean hit();
    
    /**
     * 變體索引（可選）
     */
    Integer index();
    
    /**
     * 命中原因
     */
    String reason();
}
