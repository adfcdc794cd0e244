// Stands in for SwipeRecyclerView's (com.yanzhenjie.recyclerview.swipe) SwipeMenuBridge: handed to
// SwipeMenuItemClickListener with each menu tap. The app reads nothing from it.
package com.yanzhenjie.recyclerview.swipe;

/**
 * This stub carries nothing. SwipeRecyclerView's bridge gives the menu side and the tapped item's
 * place in the menu, and can close the menu.
 */
public class SwipeMenuBridge {
}
