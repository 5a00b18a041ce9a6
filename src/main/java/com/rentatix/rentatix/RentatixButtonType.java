/*
 * Lists the buttons whose image setCustomButtonImage can replace by resource id.
 */
package com.rentatix.rentatix;

public enum RentatixButtonType {
	ButtonRentatixMenu,
	ButtonAddAura,
	ButtonInfo,
	ButtonShareAura,
	ButtonDeleteAura,
	ButtonRateAura,
	ButtonScreenshot;
}
