package com.lanvino.common.controller.settings.branding;

import java.util.List;

/**
 * A settings GUI key that holds subgroups and keys.
 */
public interface IGuiGroupKey extends IGuiKey {
    List<IGuiGroupKey> getSubgroups();

    List<IGuiKey> getKeys();
}
