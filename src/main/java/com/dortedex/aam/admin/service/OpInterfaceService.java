/*
 * Declares operations for web sources, server-file playback and shortcuts, most of them keyed by
 * int ids. playServerFile returns an Integer, and the stop, status and waitAndDelete methods each
 * take an Integer or int named nsysaudso. Shortcuts have full create, read, list, update and
 * delete calls, while getWebSource returns nothing.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.opinterface.OpInterfaceJson;
import com.dortedex.aam.admin.apiweb.v1.controller.opinterface.OpInterfaceWrapJson;
import com.dortedex.aam.admin.apiweb.v1.controller.opinterface.PlayFileJson;
import com.dortedex.aam.admin.apiweb.v1.controller.opinterface.ShortcutJson;
import com.dortedex.aam.admin.apiweb.v1.controller.opinterface.ShortcutWrapJson;
import com.dortedex.aam.admin.operationalapi.audiosessions.AudioSessionStatus;

public interface OpInterfaceService {

    OpInterfaceJson createWebSource(OpInterfaceJson json);

    void getWebSource(int interfaceId);

    OpInterfaceWrapJson listWebSources();

    void deleteWebSource(int interfaceId);

    Integer playServerFile(PlayFileJson playFileJson);

    Integer stopPlayServerFile(Integer nsysaudso);

    void waitAndDelete(int nsysaudso);

	AudioSessionStatus statusPlayServerFile(Integer nsysaudso);

    ShortcutJson createShortcut(ShortcutJson json);
    ShortcutJson getShortcut(int shortcutId);
    ShortcutWrapJson listShortcuts();

    ShortcutJson updateShortcut(int shortcutId, ShortcutJson json);
    void deleteShortcut(int shortcutId);

	void playShortcutFile(Integer shortcutId);

}
