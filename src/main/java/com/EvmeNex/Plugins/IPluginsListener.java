/*
 * Receives the text that PGPluginsController hands back after its web screen closes.
 */
package com.EvmeNex.Plugins;

public interface IPluginsListener {
	void OnOpenURL_Result(String _content);
}
