/*
 * Message ids; MainActivity fires EXIT through MsgCenter before quitting.
 */
package com.melvebex.gaoxiao;

public interface MsgID {
	String EXIT = "app.exit";
	String LOGIN = "user.login";
}
