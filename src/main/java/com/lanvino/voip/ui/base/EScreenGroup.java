package com.lanvino.voip.ui.base;

/** Screens of one group share a back stack. */
public enum EScreenGroup { Contact, Phone }
