package com.sdk.plugin.local.alarm;

import android.app.Application;
import android.database.Cursor;

import com.sdk.platform.common.PlatformLog;
import com.sdk.plugin.local.data.PushDao;
import com.sdk.plugin.local.data.PushDataLocal;
import com.sdk.plugin.local.data.PushDatabase;
import com.sdk.plugin.local.data.PushEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores local pushes and arms their alarms. Called on the plugin thread. The alarm id of a push is
 * its numeric push id, because AlarmReceiver looks the fired alarm up by push id.
 */
public class AlarmManager {
    private static class AlarmManagerHelper {
        private static final AlarmManager instance = new AlarmManager();
    }

    public static AlarmManager getInstance() {
        return AlarmManagerHelper.instance;
    }

    private Application application;
    private PushDatabase database;
    private PushDao dao;

    public void init(Application application, PushDatabase database) {
        this.application = application;
        this.database = database;
        this.dao = database.getDao();
    }

    /**
     * A push saved again under the same push id replaces the stored one. A repeating push whose
     * time has passed moves on to its next time.
     */
    public void saveAlarm(PushDataLocal data) {
        PushEntity entity = data.getPushEntity();
        // The push id becomes the alarm id, which AlarmReceiver needs to be a non-zero int.
        if (!String.valueOf(entity.getPushId()).matches("[1-9][0-9]{0,8}")) {
            PlatformLog.e("local push id must be a positive number: " + entity.getPushId());
            return;
        }
        PushEntity old = dao.query(entity.getPushId());
        if (old != null) {
            entity.setId(old.getId());
        }
        entity.setCreateTime(System.currentTimeMillis());
        if (entity.getRepeatCount() == PushEntity.REPEAT_INFINITE && entity.getPushTime() <= System.currentTimeMillis()) {
            updateRepeatAlarm(entity);
        }
        innerSaveAlarm(entity);
    }

    public void innerSaveAlarm(PushEntity entity) {
        entity.setId((int) dao.save(entity));
        AlarmUtils.setAlarm(application, alarmId(entity), entity.getPushTime());
    }

    public void removeAlarm(String pushId) {
        PushEntity entity = dao.query(pushId);
        if (entity != null) {
            AlarmUtils.cancelAlarm(application, alarmId(entity));
            dao.delete(entity);
        }
    }

    public void removeAllAlarm() {
        List<PushEntity> entities = queryAll();
        for (PushEntity entity : entities) {
            AlarmUtils.cancelAlarm(application, alarmId(entity));
        }
        dao.deleteAllAlarm(entities);
    }

    /**
     * Moves every repeating push whose time has passed on to its next time.
     */
    public void updateRepeatAlarm() {
        for (PushEntity entity : dao.queryRepeatAlarm()) {
            if (entity.getPushTime() <= System.currentTimeMillis() && updateRepeatAlarm(entity)) {
                dao.save(entity);
            }
        }
    }

    /**
     * Moves the push on by its repeat time at least once, until it lies in the future. False when
     * it has no repeat time.
     */
    public boolean updateRepeatAlarm(PushEntity entity) {
        if (entity.getRepeatTime() <= 0) {
            return false;
        }
        do {
            entity.setPushTime(entity.getPushTime() + entity.getRepeatTime());
        } while (entity.getPushTime() <= System.currentTimeMillis());
        return true;
    }

    /**
     * Arms the alarm of every stored push; one whose time has passed fires at once.
     */
    public void setAllAlarm() {
        for (PushEntity entity : queryAll()) {
            AlarmUtils.setAlarm(application, alarmId(entity), entity.getPushTime());
        }
    }

    /**
     * Every stored push: the DAO's list queries leave one-shot pushes out.
     */
    private List<PushEntity> queryAll() {
        List<PushEntity> entities = new ArrayList<>();
        try (Cursor cursor = database.query("SELECT pushId FROM push", null)) {
            while (cursor.moveToNext()) {
                entities.add(dao.query(cursor.getString(0)));
            }
        }
        return entities;
    }

    private static int alarmId(PushEntity entity) {
        return Integer.parseInt(entity.getPushId());
    }
}
