// Stand-in for the Pangle ad SDK's TTAdConstant: the orientation and scene constants callers pass.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int HORIZONTAL = 2;
    int VERTICAL = 1;

    enum RitScenes {
        GAME_GIFT_BONUS
    }
}
