/*
 * Empty marker type; MenuViewHolder casts the object it receives to TestActivity.
 */
package app.login.menu;

public interface MenuListener {}
