package com.torritix.mzone.wifi_2.pullrefreshview;

/**
 * 状态指示器<br/>
 * 实现这个接口即提供了不同的状态更新
 */
public interface ILoadingLayout {
     /**
      * Values a header or footer moves between. RESET means returning to NONE. LOADING is
      * deprecated, so new code should not set it.
      */
     enum State {
        /** 初始状态 */
        NONE,
        /** 重置状态，回到初始状态 */
        RESET,
        /** 下拉刷新状态，显示下向箭头 */
        PULL_TO_REFRESH,
        /** 释放刷新状态，显示上箭头 */
        RELEASE_TO_REFRESH,
        /** 正在刷新状态，显示动画 */
        REFRESHING,
        /** 正在加载更多 */
        @Deprecated
        LOADING,
        /** 没有更多信息 */
        NO_MORE_DATA
    }

    /**
     * 状态监听<br/>
     * 状态改变时调用
     * 
     * @param state
     *            下拉刷新状态
     */
    void setState(State state);

    /**
     * 状态<br/>
     * 当前的下拉刷新状态
     * 
     * @return state
     */
    State getState();

    /**
     * 外界偏移<br/>
     * pull的偏移，最大为1，最小为0
     * 
     * @param scale
     *            界面偏移比率
     */
    void onPull(float scale);

    /**
     * 获取内容的大小
     * 
     * @return 返回核心内容的大小
     */
    int getContentSize();
}
