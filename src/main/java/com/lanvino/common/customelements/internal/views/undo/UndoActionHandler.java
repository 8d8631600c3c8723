package com.lanvino.common.customelements.internal.views.undo;

/** The main activity's handler of undoable actions, handed to screens through BaseScreen.getUndoAction. */
public class UndoActionHandler {
}
