package com.lanvino.voip.ui.base;

/** MainScreen replaces every screen shown; DetailsScreen opens over the current one. */
public enum EScreenContainer { MainScreen, DetailsScreen }
