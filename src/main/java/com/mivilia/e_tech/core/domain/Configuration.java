/*
 * Keeps one shared, in-memory copy of the current house's setup and answers lookups over it:
 * scenes filtered by room and creator and then ordered, rooms, devices, group addresses, and music
 * sources joined to rooms through speakers and speaker bindings. The copy is read from BasePrefs
 * under the house id that BasePrefs reports as current. The no-argument getInstance only returns
 * what an earlier getInstance(Context) or newInstance call loaded, so one of those must run first.
 * The loaded object is registered on the default EventBus, so scene, automation and room edit
 * events update its arrays, either by replacing entries or by swapping in new arrays, until
 * destroy unregisters it.
 */
package com.mivilia.e_tech.core.domain;

import android.content.Context;

import com.mivilia.e_tech.core.app.BasePrefs;
import com.mivilia.e_tech.core.event.AutomationEventMsg;
import com.mivilia.e_tech.core.event.RoomEditEvent;
import com.mivilia.e_tech.core.event.SceneEventMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Configuration {

    Room[] rooms;
    Scene[] scenes;
    MusicSource[] musicSources;
    Automation[] automations;
    /**
     * Devices held at house level rather than under a room; getDeviceById checks these before any
     * room's devices.
     */
    Device[] houseDevices;
    Camera[] ipCameras;
    Speaker[] speakers;
    SpeakerBinging[] speakerBindings;
    HouseInfo houseInfo;
    long houseId;

    /**
     * The single shared configuration. getInstance(Context) and newInstance set it, destroy clears
     * it, and it is the object registered on the default EventBus.
     */
    private static transient Configuration instance;

    /**
     * Double-checked lazy load. If prefs return null, instance stays null and nothing is
     * registered, so the next call tries the load again.
     */
    public static Configuration getInstance(Context context) {
        if (instance == null) {
            synchronized (Configuration.class) {
                if (instance == null) {
                    Context appPrefsContext = context.getApplicationContext();
                    BasePrefs prefs = BasePrefs.get(appPrefsContext);
                    long houseId = prefs.getCurHouseId();
                    instance = prefs.getConfiguration(houseId);
                    if (instance != null) {
                        EventBus.getDefault().register(instance);
                    }
                }
            }
        }
        return instance;
    }

    public static Configuration getInstance() {
        return instance;
    }

    /**
     * Reloads every time. The old object is unregistered first so it stops taking events. If prefs
     * return null, instance becomes null and nothing is registered.
     */
    public static Configuration newInstance(Context context) {
        if (instance != null) {
            EventBus.getDefault().unregister(instance);
        }
        synchronized (Configuration.class) {
            Context appPrefsContext = context.getApplicationContext();
            BasePrefs prefs = BasePrefs.get(appPrefsContext);
            long houseId = prefs.getCurHouseId();
            instance = prefs.getConfiguration(houseId);
            if (instance != null) {
                EventBus.getDefault().register(instance);
            }
        }
        return instance;
    }

    /**
     * After this, getInstance() returns null until getInstance(Context) or newInstance loads
     * again.
     */
    public static void destroy() {
        if (instance != null) {
            EventBus.getDefault().unregister(instance);
            instance = null;
        }
    }

    public Room[] getRooms() {
        return rooms;
    }

    public void setRooms(Room[] rooms) {
        this.rooms = rooms;
    }

    public Scene[] getScenes() {
        return scenes;
    }

    public void setScenes(Scene[] scenes) {
        this.scenes = scenes;
    }

    public MusicSource[] getMusicSources() {
        return musicSources;
    }

    public void setMusicSources(MusicSource[] musicSources) {
        this.musicSources = musicSources;
    }

    public Automation[] getAutomations() {
        return automations;
    }

    public void setAutomations(Automation[] automations) {
        this.automations = automations;
    }

    public Speaker[] getSpeakers() {
        return speakers;
    }

    public void setSpeakers(Speaker[] speakers) {
        this.speakers = speakers;
    }

    public SpeakerBinging[] getSpeakerBindings() {
        return speakerBindings;
    }

    public void setSpeakerBindings(SpeakerBinging[] speakerBindings) {
        this.speakerBindings = speakerBindings;
    }

    public HouseInfo getHouseInfo() {
        return houseInfo;
    }

    public void setHouseInfo(HouseInfo houseInfo) {
        this.houseInfo = houseInfo;
    }

    public long getHouseId() {
        return houseId;
    }

    public void setHouseId(long houseId) {
        this.houseId = houseId;
    }

    public Device[] getHouseDevices() {
        return houseDevices;
    }

    public void setHouseDevices(Device[] houseDevices) {
        this.houseDevices = houseDevices;
    }

    public Camera[] getIpCameras() {
        return ipCameras;
    }

    public void setIpCameras(Camera[] ipCameras) {
        this.ipCameras = ipCameras;
    }

    /**
     * Starts from the room's scenes that the user created or that are public, then orders them
     * either by each scene's own index or by the caller's sceneIds.
     */
    public ArrayList<Scene> getScenesByRoomAndUserAndPublicInOrder(long roomId, long userId, long[] sceneIds) {
        ArrayList<Scene> scenes = new ArrayList<>(Arrays.asList(getScenesByRoomAndUserAndPublic(roomId, userId)));
        if (sceneIds == null) {
            // With no explicit order, scenes sort by index ascending; for example, indexes 3, 1, 2
            // become 1, 2, 3.
            Collections.sort(scenes, (lhs, rhs) -> lhs.getSceneInfo().getIndex() - rhs.getSceneInfo().getIndex());
        } else {
            // Boxes the ids into a list so indexOf can find a scene's position, and that position
            // is its sort key.
            final ArrayList<Long> sceneIdsList = new ArrayList<Long>() {
                {
                    for (long id : sceneIds) {
                        add(id);
                    }
                }
            };

            // scenes missing from the given order go to the end
            Collections.sort(scenes, (lhs, rhs) -> {
                int lhsIndex = sceneIdsList.indexOf(lhs.getSceneInfo().getSceneId());
                int rhsIndex = sceneIdsList.indexOf(rhs.getSceneInfo().getSceneId());
                // Example: sceneIds {7, 3} with matching scenes whose ids are 3, 9, 7 sorts to 7,
                // 3, 9. Two unlisted scenes compare equal, and since Collections.sort is stable
                // they keep their filtered order.
                if (lhsIndex == rhsIndex) {
                    return 0;
                }
                if (lhsIndex == -1) {
                    return 1;
                }
                if (rhsIndex == -1) {
                    return -1;
                }
                return lhsIndex - rhsIndex;
            });
        }
        return scenes;
    }

    public ArrayList<Scene> getScenesByRoomAndUserInOrder(long roomId, long userId, long[] sceneIds) {
        ArrayList<Scene> scenes = new ArrayList<>(Arrays.asList(getScenesByRoomAndUserId(roomId, userId)));
        if (sceneIds == null) {
            Collections.sort(scenes, (lhs, rhs) -> lhs.getSceneInfo().getIndex() - rhs.getSceneInfo().getIndex());
        } else {
            // Unlike the public-inclusive variant, a given sceneIds array also filters. Only
            // scenes whose id appears in it are returned, in its order, and a repeated id repeats
            // the scene.
            ArrayList<Scene> orderScenes = new ArrayList<>();
            for (long sceneId : sceneIds) {
                for (Scene scene : scenes) {
                    if (scene.getSceneInfo().getSceneId() == sceneId) {
                        orderScenes.add(scene);
                        break;
                    }
                }
            }
            scenes = orderScenes;
        }
        return scenes;
    }

    /**
     * Linear scan by id; returns null when no scene matches.
     */
    public Scene getSceneById(long id) {
        for (Scene scene : scenes) {
            if (scene.getSceneId() == id) {
                return scene;
            }
        }
        return null;
    }

    public Room getRoomById(long id) {
        for (Room room : rooms) {
            if (room.getId() == id) {
                return room;
            }
        }
        return null;
    }

    /**
     * Returns an empty list when the room is unknown or has no devices with addresses.
     */
    public ArrayList<GAddr> getRoomAllGAddrs(long roomId) {
        Room room = getRoomById(roomId);
        ArrayList<GAddr> gAddrs = new ArrayList<>();
        if (room != null && room.getDevices() != null && room.getDevices().length > 0) {
            for (Device d : room.getDevices()) {
                if (d.getgAddrs() != null && d.getgAddrs().length > 0) {
                    for (GAddr gAddr : d.getgAddrs()) {
                        // The device type id is set on the clone, so the GAddr stored in the
                        // configuration is left as it was.
                        GAddr cloned = gAddr.clone();
                        cloned.setDeviceTypeId(d.getDeviceInfo().getDeviceTypeId());
                        gAddrs.add(cloned);
                    }
                }
            }
        }
        return gAddrs;
    }

    /**
     * Covers the devices of every room; house-level devices in houseDevices are not included.
     */
    public ArrayList<GAddr> getAllGAddrs() {
        ArrayList<GAddr> gAddrs = new ArrayList<>();
        for (Room room : rooms) {
            if (room.getDevices() != null && room.getDevices().length > 0) {
                for (Device d : room.getDevices()) {
                    if (d.getgAddrs() != null && d.getgAddrs().length > 0) {
                        for (GAddr gAddr : d.getgAddrs()) {
                            GAddr cloned = gAddr.clone();
                            cloned.setDeviceTypeId(d.getDeviceInfo().getDeviceTypeId());
                            gAddrs.add(cloned);
                        }
                    }
                }
            }
        }
        return gAddrs;
    }

    /**
     * House-level devices are checked first, then each room in order, and the first match wins;
     * null if none.
     */
    public Device getDeviceById(long id) {
        for (Device device : houseDevices) {
            if (device.getDeviceInfo().getDeviceId() == id) {
                return device;
            }
        }
        for (Room room : rooms) {
            Device[] devices = room.getDevices();
            if (devices != null && devices.length > 0) {
                for (Device device : devices) {
                    if (device.getDeviceInfo().getDeviceId() == id) {
                        return device;
                    }
                }
            }
        }
        return null;
    }

    public MusicSource getMusicSourceById(long id) {
        if (musicSources == null || musicSources.length == 0) {
            return null;
        }
        // -1 selects the first music source
        if (id == -1) {
            return musicSources[0];
        }
        for (MusicSource musicSource : musicSources) {
            if (musicSource.getMusicSourceId() == id) {
                return musicSource;
            }
        }
        return null;
    }

    /**
     * Works in two passes: first it collects the music source ids bound to any speaker in the
     * room, then it keeps the music sources whose id was collected.
     */
    public MusicSource[] getMusicSourcesByRoomId(long roomId) {
        ArrayList<Long> sources = new ArrayList<>();
        if (speakers != null && speakerBindings != null) {
            for (Speaker speaker : speakers) {
                if (speaker.getRoomId() == roomId) {
                    for (SpeakerBinging binding : speakerBindings) {
                        if (speaker.getSpeakerId() == binding.getSpeakerId()) {
                            sources.add(binding.getMusicSourceId());
                        }
                    }
                }
            }
        }

        ArrayList<MusicSource> musicSources = new ArrayList<>();
        if (this.musicSources != null) {
            for (MusicSource musicSource : this.musicSources) {
                // The result follows the order of musicSources, and each source appears once even
                // if several speakers in the room bind it.
                if (sources.contains(musicSource.getMusicSourceId())) {
                    musicSources.add(musicSource);
                }
            }
        }
        // Empty when speakers or bindings are null or nothing matches.
        return musicSources.toArray(new MusicSource[0]);

    }

    /**
     * Speakers come in binding order, and a speaker appears once per binding that pairs it with
     * this source.
     */
    public Speaker[] getSpeakersByMusicSource(long musicSourceId) {
        ArrayList<Speaker> ret = new ArrayList<>();
        if (speakerBindings != null) {
            for (SpeakerBinging binding : speakerBindings) {
                if (binding.getMusicSourceId() == musicSourceId) {
                    for (Speaker speaker : speakers) {
                        if (speaker.getSpeakerId() == binding.getSpeakerId()) {
                            ret.add(speaker);
                        }
                    }
                }
            }
        }
        return ret.toArray(new Speaker[0]);
    }

    /**
     * Returns the first binding that matches both the music source and the speaker id, or null.
     */
    public SpeakerBinging getSpeakerBinding(long musicSourceId, long id) {
        ArrayList<SpeakerBinging> ret = new ArrayList<>();
        if (speakerBindings != null) {
            for (SpeakerBinging binding : speakerBindings) {
                if (binding.getMusicSourceId() == musicSourceId && binding.getSpeakerId() == id) {
                    return binding;
                }
            }
        }
        return null;
    }

    /**
     * Maps each binding for the source to its speaker's room. Rooms already in the result, and
     * speakers whose room id is unknown, are skipped, so rooms appear in the order they are first
     * reached.
     */
    public Room[] getRoomsByMusicSource(long musicSourceId) {
        ArrayList<Room> ret = new ArrayList<>();
        if (speakerBindings != null) {
            for (SpeakerBinging binding : speakerBindings) {
                if (binding.getMusicSourceId() == musicSourceId) {
                    for (Speaker speaker : speakers) {
                        if (speaker.getSpeakerId() != binding.getSpeakerId()) {
                            continue;
                        }
                        Room r = getRoomById(speaker.getRoomId());
                        if (r != null && !ret.contains(r)) {
                            ret.add(r);
                        }
                    }
                }
            }
        }
        return ret.toArray(new Room[0]);
    }

    /**
     * Keeps the order of roomIds and skips unknown ids; a repeated id adds the room again, and a
     * null array gives an empty result.
     */
    public Room[] getRoomsByIds(long[] roomIds) {
        ArrayList<Room> rooms = new ArrayList<>();
        if (roomIds != null) {
            for (long id : roomIds) {
                if (getRoomById(id) != null) {
                    rooms.add(getRoomById(id));
                }
            }
        }
        return rooms.toArray(new Room[0]);
    }

    /**
     * Delivered because the instance is registered on the default EventBus. CHANGE replaces the
     * scene with the same id, ADD appends it, REMOVE drops it by id, and any other action is
     * ignored.
     */
    @Subscribe
    public void onMessageEvent(SceneEventMsg messageEvent) {
        switch (messageEvent.getAction()) {
            case CHANGE:
                updateScene(messageEvent.getScene());
                break;
            case ADD:
                addScene(messageEvent.getScene());
                break;
            case REMOVE:
                removeScene(messageEvent.getScene());
                break;
            default:
                break;
        }

    }

    /**
     * As a sticky subscriber, it also receives the last posted RoomEditEvent when registered.
     * Priority 2 puts it ahead of lower-priority subscribers in the same thread mode.
     */
    @Subscribe(sticky = true, priority = 2)
    public void onMessageEvent(RoomEditEvent messageEvent) {
        Room room = messageEvent.getRoom();
        long id = room.getId();
        // Replaces the room with the same id in place; an edit for an unknown room is ignored, not
        // added.
        for (int i = 0; i < rooms.length; i++) {
            if (rooms[i].getId() == id) {
                rooms[i] = room;
                break;
            }
        }
    }

    /**
     * Same dispatch as for scenes, applied to the automations array.
     */
    @Subscribe
    public void onMessageEvent(AutomationEventMsg messageEvent) {
        switch (messageEvent.getAction()) {
            case CHANGE:
                updateAutomation(messageEvent.getAutomation());
                break;
            case ADD:
                addAutomation(messageEvent.getAutomation());
                break;
            case REMOVE:
                removeAutomation(messageEvent.getAutomation());
                break;
            default:
                break;
        }

    }

    /**
     * Replaces the first automation with a matching id; no match leaves the array unchanged.
     */
    private void updateAutomation(Automation automation) {
        for (int i = 0; i < automations.length; i++) {
            if (automations[i].getAutomationId() == automation.getAutomationId()) {
                automations[i] = automation;
                break;
            }
        }
    }

    /**
     * Builds a new array one element longer, with no check for an existing id.
     */
    private void addAutomation(Automation automation) {
        ArrayList<Automation> temp = new ArrayList<>(Arrays.asList(automations));
        temp.add(automation);
        automations = temp.toArray(new Automation[0]);
    }

    private void removeAutomation(Automation automation) {
        ArrayList<Automation> temp = new ArrayList<>(Arrays.asList(automations));

        // The break right after remove matters: continuing the for-each over the modified list
        // would throw ConcurrentModificationException.
        for (Automation a : temp) {
            if (a.getAutomationId() == automation.getAutomationId()) {
                temp.remove(a);
                break;
            }
        }
        automations = temp.toArray(new Automation[0]);
    }

    /**
     * Ids are compared as Long with equals, so a scene whose id is null never matches and nothing
     * changes.
     */
    private void updateScene(Scene scene) {
        if (scenes == null) {
            return;
        }
        Long sceneId = scene.getSceneInfo().getSceneId();
        for (int i = 0; i < scenes.length; i++) {
            if (sceneId != null && sceneId.equals(scenes[i].getSceneInfo().getSceneId())) {
                scenes[i] = scene;
                break;
            }
        }
    }

    private void addScene(Scene scene) {
        ArrayList<Scene> temp = new ArrayList<>(Arrays.asList(scenes));
        temp.add(scene);
        scenes = temp.toArray(new Scene[0]);
    }

    private void removeScene(Scene scene) {
        ArrayList<Scene> temp = new ArrayList<>(Arrays.asList(scenes));
        for (Scene s : temp) {
            // Only the first scene with the same id is removed, using the same break-after-remove
            // rule as removeAutomation.
            if (s.getSceneInfo().getSceneId().longValue() == scene.getSceneInfo().getSceneId().longValue()) {
                temp.remove(s);
                break;
            }
        }
        scenes = temp.toArray(new Scene[0]);
    }

    /**
     * A scene is included when its room matches and it was created by the user or is public.
     */
    public Scene[] getScenesByRoomAndUserAndPublic(long roomId, long userId) {
        ArrayList<Scene> temp = new ArrayList<>();
        for (Scene scene : scenes) {
            // a creator id of 0 marks a public scene
            if (scene.getSceneInfo().getRoomId() == roomId &&
                    (scene.getSceneInfo().getCreatedById() == userId || scene.getSceneInfo().getCreatedById() == 0)) {
                temp.add(scene);
            }
        }
        return temp.toArray(new Scene[0]);
    }

    /**
     * Only scenes in the room created by this user; public scenes are left out.
     */
    public Scene[] getScenesByRoomAndUserId(long roomId, long userId) {
        ArrayList<Scene> temp = new ArrayList<>();
        for (Scene scene : scenes) {
            if (scene.getSceneInfo().getRoomId() == roomId &&
                    scene.getSceneInfo().getCreatedById() == userId) {
                temp.add(scene);
            }
        }
        return temp.toArray(new Scene[0]);
    }

    /**
     * Collects the device ids of a scene's controlled items only; an unknown scene gives an empty
     * list.
     */
    private ArrayList<Long> getSceneDeviceIds(long sceneId) {
        Scene scene = getSceneById(sceneId);
        ArrayList<Long> ids = new ArrayList<>();
        if (scene != null) {
            Scene.Item[] items = scene.getSceneItems();
            for (Scene.Item item : items) {
                if (item.getDeviceId() != null && item.isControlled()) {
                    ids.add(item.getDeviceId());
                }
            }
        }

        return ids;

    }

    /**
     * For each device in turn, scans every scene and adds the id of each scene that controls the
     * device, at most once, so ids appear in the order they are first found.
     */
    private ArrayList<Long> getSceneIdsByDeviceIds(ArrayList<Long> deviceIds) {
        ArrayList<Long> sceneIds = new ArrayList<>();
        for (Long deviceId : deviceIds) {
            for (Scene scene : scenes) {
                Scene.Item[] items = scene.getSceneItems();
                for (Scene.Item item : items) {
                    if (item.getDeviceId() != null && item.getDeviceId().longValue() == deviceId.longValue()
                            && item.isControlled()) {
                        if (!sceneIds.contains(scene.getSceneId())) {
                            sceneIds.add(scene.getSceneId());
                        }
                        // One matching item is enough, so the rest of that scene's items are
                        // skipped.
                        break;
                    }
                }
            }
        }
        return sceneIds;
    }

    /**
     * Finds scenes that share a controlled device with the given one, including the scene itself
     * when it controls any device. Example: scene 5 controls devices 10 and 11 and scene 8
     * controls 11, giving 5 then 8.
     */
    public ArrayList<Long> getRelatedSceneIds(long sceneId) {
        return getSceneIdsByDeviceIds(getSceneDeviceIds(sceneId));
    }

}
