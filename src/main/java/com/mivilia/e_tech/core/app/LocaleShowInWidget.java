/*
 * Tracks per-scene overrides of whether a scene shows in a widget, keeping one array of scene ids
 * marked shown and one marked hidden. setShow calls ArrayUtils.add on one array and
 * ArrayUtils.remove on the other. The lookups answer shown, hidden or unknown, and fall back to a
 * default when unknown.
 */
package com.mivilia.e_tech.core.app;

import com.mivilia.e_tech.core.domain.Scene;
import com.mivilia.e_tech.core.utils.ArrayUtils;

import java.util.Arrays;

public class LocaleShowInWidget {
    long[] shows = new long[0];
    long[] noShows = new long[0];

    public long[] getShows() {
        return shows;
    }

    public void setShows(long shows[]) {
        this.shows = shows;
    }

    public long[] getNoShows() {
        return noShows;
    }

    public void setNoShows(long noShows[]) {
        this.noShows = noShows;
    }

    public void setShow(long sceneId, boolean showInWidget) {
        if (showInWidget) {
            shows = ArrayUtils.add(shows, sceneId);
            noShows = ArrayUtils.remove(noShows, sceneId);
        } else {
            shows = ArrayUtils.remove(shows, sceneId);
            noShows = ArrayUtils.add(noShows, sceneId);
        }
    }

    /**
     * Arrays.binarySearch is only defined for arrays sorted ascending, so both arrays must stay
     * sorted. shows is checked first, and null means the id is in neither array.
     */
    public Boolean isShowInWidget(long sceneId) {
        if (Arrays.binarySearch(shows, sceneId) > -1) {
            return true;
        } else if (Arrays.binarySearch(noShows, sceneId) > -1) {
            return false;
        }
        return null;
    }

    public boolean isShowInWidget(long sceneId, Boolean defaultShowInWidget) {
        Boolean showInWidget = isShowInWidget(sceneId);
        if (showInWidget == null) {
            return defaultShowInWidget != null ? defaultShowInWidget : false;
        }
        return showInWidget;
    }

    /**
     * Overrides apply only when createdById is 0. For any other creator the scene's own
     * isShowInWidgets value is used, with null read as false.
     */
    public boolean isShowInWidget(Scene scene) {
        Boolean defaultShowInWidget = scene.getSceneInfo().isShowInWidgets();
        if (scene.getSceneInfo().getCreatedById() == 0) {
            return isShowInWidget(scene.getSceneId(), defaultShowInWidget);
        }
        return defaultShowInWidget != null ? defaultShowInWidget : false;
    }
}
