package com.obranex.module.TTAd;

/**
 * Groups the callback interfaces used by the ad plugin.
 */
public class SYTTAdCallBack {
    /**
     * 激励视频播放成功的回调
     */
    public interface RewardVideoCallBack {

        /**
         * @param rewardVerify 是否验证成，post是否给用户加金币
         * @param rewardAmount 奖励的个数
         * @param rewardName   奖励的名称
         */
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        /**
         * 关闭
         */
        void onAdClose();

        void onError(String desc);
    }

    public interface FullScreenVideoCallBack {
        void onAdClose();

        void onError(String desc);
    }
}
