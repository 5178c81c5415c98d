/*
 * Declares the callbacks for a view action and a share action.
 */
package com.cyverex.recchat.Interfaces;

public interface AdHelperInterface {
    void onViewClicked();
    void onShareClicked();
}
