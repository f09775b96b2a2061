/*
 * Declares the stored push operations: single and batch save, delete, lookup by numeric id or by
 * push id, counting, and repeat-alarm queries.
 */
package com.sdk.plugin.local.data;

import java.util.List;

public interface PushDao {
    long save(PushEntity entity);

    void delete(PushEntity entity);

    void save(List<PushEntity> entities);

    List<PushEntity> queryAllPush();

    PushEntity query(int id);

    PushEntity query(String pushId);

    int getCount();

    List<PushEntity> queryRepeatAlarm();

    void deleteAllAlarm(List<PushEntity> pushEntityList);

}
