/*
 * Asks for a draft rename, returning the boolean result of draftRename.
 */
package com.veltatix.user.view;

public interface IDraftsRenameCallBack {
    boolean draftRename(String newName);
}
