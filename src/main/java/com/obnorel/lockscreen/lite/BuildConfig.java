package com.obnorel.lockscreen.lite;

import com.manager.CommonManager;

/**
 * Build settings of the lite build: the free market type keeps the purchase check in force.
 */
public final class BuildConfig {
    public static final CommonManager.MarketType MARKET_TYPE = CommonManager.MarketType.FREE;
}
