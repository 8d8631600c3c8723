package com.solmetro.gt.common;

/**
 * Base of the wearable support. WearSupport uses its behaviour unchanged; nothing in this program
 * calls a member of it.
 */
public class BaseWearSupport {
}
