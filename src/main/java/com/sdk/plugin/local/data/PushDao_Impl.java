package com.sdk.plugin.local.data;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class PushDao_Impl implements PushDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<PushEntity> __insertAdapterOfPushEntity;

  private final EntityDeleteOrUpdateAdapter<PushEntity> __deleteAdapterOfPushEntity;

  public PushDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfPushEntity = new EntityInsertAdapter<PushEntity>() {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `push` (`id`,`createTime`,`pushTime`,`randomDelayInterval`,`pushId`,`repeatCount`,`repeatTime`,`status`,`title`,`content`,`largeIconRes`,`largeIconResName`,`largeIconFilePath`,`contentImageRes`,`contentImageResName`,`contentImageFilePath`,`sound`,`vibration`,`normalFloat`,`bgColor`,`btnBgColor`,`btnContent`,`bgImageRes`,`bgImageResName`,`bgImageFilePath`,`extension`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PushEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getCreateTime());
        statement.bindLong(3, entity.getPushTime());
        statement.bindLong(4, entity.getRandomDelayInterval());
        if (entity.getPushId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getPushId());
        }
        statement.bindLong(6, entity.getRepeatCount());
        statement.bindLong(7, entity.getRepeatTime());
        statement.bindLong(8, entity.getStatus());
        if (entity.getTitle() == null) {
          statement.bindNull(9);
        } else {
          statement.bindText(9, entity.getTitle());
        }
        if (entity.getContent() == null) {
          statement.bindNull(10);
        } else {
          statement.bindText(10, entity.getContent());
        }
        statement.bindLong(11, entity.getLargeIconRes());
        if (entity.getLargeIconResName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getLargeIconResName());
        }
        if (entity.getLargeIconFilePath() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getLargeIconFilePath());
        }
        statement.bindLong(14, entity.getContentImageRes());
        if (entity.getContentImageResName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getContentImageResName());
        }
        if (entity.getContentImageFilePath() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getContentImageFilePath());
        }
        if (entity.getSound() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getSound());
        }
        statement.bindLong(18, entity.getVibration());
        statement.bindLong(19, entity.getNormalFloat());
        if (entity.getBgColor() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getBgColor());
        }
        if (entity.getBtnBgColor() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getBtnBgColor());
        }
        if (entity.getBtnContent() == null) {
          statement.bindNull(22);
        } else {
          statement.bindText(22, entity.getBtnContent());
        }
        statement.bindLong(23, entity.getBgImageRes());
        if (entity.getBgImageResName() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getBgImageResName());
        }
        if (entity.getBgImageFilePath() == null) {
          statement.bindNull(25);
        } else {
          statement.bindText(25, entity.getBgImageFilePath());
        }
        final String _tmp = Map2JsonString.converterMap(entity.getExtension());
        if (_tmp == null) {
          statement.bindNull(26);
        } else {
          statement.bindText(26, _tmp);
        }
      }
    };
    this.__deleteAdapterOfPushEntity = new EntityDeleteOrUpdateAdapter<PushEntity>() {
      @Override
      protected String createQuery() {
        return "DELETE FROM `push` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final PushEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public long save(final PushEntity pushEntity) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      return __insertAdapterOfPushEntity.insertAndReturnId(_connection, pushEntity);
    });
  }

  @Override
  public void save(final List<PushEntity> pushEntityList) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfPushEntity.insert(_connection, pushEntityList);
      return null;
    });
  }

  @Override
  public void deleteAllAlarm(final List<PushEntity> list) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfPushEntity.handleMultiple(_connection, list);
      return null;
    });
  }

  @Override
  public void delete(final PushEntity pushEntity) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __deleteAdapterOfPushEntity.handle(_connection, pushEntity);
      return null;
    });
  }

  @Override
  public PushEntity query(final String pushId) {
    final String _sql = "SELECT * FROM push WHERE pushId = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (pushId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, pushId);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTime");
        final int _columnIndexOfPushTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pushTime");
        final int _columnIndexOfRandomDelayInterval = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "randomDelayInterval");
        final int _columnIndexOfPushId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pushId");
        final int _columnIndexOfRepeatCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeatCount");
        final int _columnIndexOfRepeatTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeatTime");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfLargeIconRes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "largeIconRes");
        final int _columnIndexOfLargeIconResName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "largeIconResName");
        final int _columnIndexOfLargeIconFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "largeIconFilePath");
        final int _columnIndexOfContentImageRes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentImageRes");
        final int _columnIndexOfContentImageResName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentImageResName");
        final int _columnIndexOfContentImageFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentImageFilePath");
        final int _columnIndexOfSound = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sound");
        final int _columnIndexOfVibration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "vibration");
        final int _columnIndexOfNormalFloat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "normalFloat");
        final int _columnIndexOfBgColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bgColor");
        final int _columnIndexOfBtnBgColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "btnBgColor");
        final int _columnIndexOfBtnContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "btnContent");
        final int _columnIndexOfBgImageRes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bgImageRes");
        final int _columnIndexOfBgImageResName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bgImageResName");
        final int _columnIndexOfBgImageFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bgImageFilePath");
        final int _columnIndexOfExtension = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extension");
        final PushEntity _result;
        if (_stmt.step()) {
          _result = new PushEntity();
          _result.setId((int) (_stmt.getLong(_columnIndexOfId)));
          _result.setCreateTime(_stmt.getLong(_columnIndexOfCreateTime));
          _result.setPushTime(_stmt.getLong(_columnIndexOfPushTime));
          _result.setRandomDelayInterval(_stmt.getLong(_columnIndexOfRandomDelayInterval));
          final String _tmpPushId;
          if (_stmt.isNull(_columnIndexOfPushId)) {
            _tmpPushId = null;
          } else {
            _tmpPushId = _stmt.getText(_columnIndexOfPushId);
          }
          _result.setPushId(_tmpPushId);
          _result.setRepeatCount((int) (_stmt.getLong(_columnIndexOfRepeatCount)));
          _result.setRepeatTime(_stmt.getLong(_columnIndexOfRepeatTime));
          _result.setStatus((int) (_stmt.getLong(_columnIndexOfStatus)));
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _result.setTitle(_tmpTitle);
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent);
          }
          _result.setContent(_tmpContent);
          _result.setLargeIconRes((int) (_stmt.getLong(_columnIndexOfLargeIconRes)));
          final String _tmpLargeIconResName;
          if (_stmt.isNull(_columnIndexOfLargeIconResName)) {
            _tmpLargeIconResName = null;
          } else {
            _tmpLargeIconResName = _stmt.getText(_columnIndexOfLargeIconResName);
          }
          _result.setLargeIconResName(_tmpLargeIconResName);
          final String _tmpLargeIconFilePath;
          if (_stmt.isNull(_columnIndexOfLargeIconFilePath)) {
            _tmpLargeIconFilePath = null;
          } else {
            _tmpLargeIconFilePath = _stmt.getText(_columnIndexOfLargeIconFilePath);
          }
          _result.setLargeIconFilePath(_tmpLargeIconFilePath);
          _result.setContentImageRes((int) (_stmt.getLong(_columnIndexOfContentImageRes)));
          final String _tmpContentImageResName;
          if (_stmt.isNull(_columnIndexOfContentImageResName)) {
            _tmpContentImageResName = null;
          } else {
            _tmpContentImageResName = _stmt.getText(_columnIndexOfContentImageResName);
          }
          _result.setContentImageResName(_tmpContentImageResName);
          final String _tmpContentImageFilePath;
          if (_stmt.isNull(_columnIndexOfContentImageFilePath)) {
            _tmpContentImageFilePath = null;
          } else {
            _tmpContentImageFilePath = _stmt.getText(_columnIndexOfContentImageFilePath);
          }
          _result.setContentImageFilePath(_tmpContentImageFilePath);
          final String _tmpSound;
          if (_stmt.isNull(_columnIndexOfSound)) {
            _tmpSound = null;
          } else {
            _tmpSound = _stmt.getText(_columnIndexOfSound);
          }
          _result.setSound(_tmpSound);
          _result.setVibration((int) (_stmt.getLong(_columnIndexOfVibration)));
          _result.setNormalFloat((int) (_stmt.getLong(_columnIndexOfNormalFloat)));
          final String _tmpBgColor;
          if (_stmt.isNull(_columnIndexOfBgColor)) {
            _tmpBgColor = null;
          } else {
            _tmpBgColor = _stmt.getText(_columnIndexOfBgColor);
          }
          _result.setBgColor(_tmpBgColor);
          final String _tmpBtnBgColor;
          if (_stmt.isNull(_columnIndexOfBtnBgColor)) {
            _tmpBtnBgColor = null;
          } else {
            _tmpBtnBgColor = _stmt.getText(_columnIndexOfBtnBgColor);
          }
          _result.setBtnBgColor(_tmpBtnBgColor);
          final String _tmpBtnContent;
          if (_stmt.isNull(_columnIndexOfBtnContent)) {
            _tmpBtnContent = null;
          } else {
            _tmpBtnContent = _stmt.getText(_columnIndexOfBtnContent);
          }
          _result.setBtnContent(_tmpBtnContent);
          _result.setBgImageRes((int) (_stmt.getLong(_columnIndexOfBgImageRes)));
          final String _tmpBgImageResName;
          if (_stmt.isNull(_columnIndexOfBgImageResName)) {
            _tmpBgImageResName = null;
          } else {
            _tmpBgImageResName = _stmt.getText(_columnIndexOfBgImageResName);
          }
          _result.setBgImageResName(_tmpBgImageResName);
          final String _tmpBgImageFilePath;
          if (_stmt.isNull(_columnIndexOfBgImageFilePath)) {
            _tmpBgImageFilePath = null;
          } else {
            _tmpBgImageFilePath = _stmt.getText(_columnIndexOfBgImageFilePath);
          }
          _result.setBgImageFilePath(_tmpBgImageFilePath);
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfExtension)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfExtension);
          }
          _result.setExtension(Map2JsonString.revertData(_tmp));
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public PushEntity query(final int alarmId) {
    final String _sql = "SELECT * FROM push WHERE id = ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, alarmId);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTime");
        final int _columnIndexOfPushTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pushTime");
        final int _columnIndexOfRandomDelayInterval = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "randomDelayInterval");
        final int _columnIndexOfPushId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pushId");
        final int _columnIndexOfRepeatCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeatCount");
        final int _columnIndexOfRepeatTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeatTime");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfLargeIconRes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "largeIconRes");
        final int _columnIndexOfLargeIconResName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "largeIconResName");
        final int _columnIndexOfLargeIconFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "largeIconFilePath");
        final int _columnIndexOfContentImageRes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentImageRes");
        final int _columnIndexOfContentImageResName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentImageResName");
        final int _columnIndexOfContentImageFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentImageFilePath");
        final int _columnIndexOfSound = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sound");
        final int _columnIndexOfVibration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "vibration");
        final int _columnIndexOfNormalFloat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "normalFloat");
        final int _columnIndexOfBgColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bgColor");
        final int _columnIndexOfBtnBgColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "btnBgColor");
        final int _columnIndexOfBtnContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "btnContent");
        final int _columnIndexOfBgImageRes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bgImageRes");
        final int _columnIndexOfBgImageResName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bgImageResName");
        final int _columnIndexOfBgImageFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bgImageFilePath");
        final int _columnIndexOfExtension = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extension");
        final PushEntity _result;
        if (_stmt.step()) {
          _result = new PushEntity();
          _result.setId((int) (_stmt.getLong(_columnIndexOfId)));
          _result.setCreateTime(_stmt.getLong(_columnIndexOfCreateTime));
          _result.setPushTime(_stmt.getLong(_columnIndexOfPushTime));
          _result.setRandomDelayInterval(_stmt.getLong(_columnIndexOfRandomDelayInterval));
          final String _tmpPushId;
          if (_stmt.isNull(_columnIndexOfPushId)) {
            _tmpPushId = null;
          } else {
            _tmpPushId = _stmt.getText(_columnIndexOfPushId);
          }
          _result.setPushId(_tmpPushId);
          _result.setRepeatCount((int) (_stmt.getLong(_columnIndexOfRepeatCount)));
          _result.setRepeatTime(_stmt.getLong(_columnIndexOfRepeatTime));
          _result.setStatus((int) (_stmt.getLong(_columnIndexOfStatus)));
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _result.setTitle(_tmpTitle);
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent);
          }
          _result.setContent(_tmpContent);
          _result.setLargeIconRes((int) (_stmt.getLong(_columnIndexOfLargeIconRes)));
          final String _tmpLargeIconResName;
          if (_stmt.isNull(_columnIndexOfLargeIconResName)) {
            _tmpLargeIconResName = null;
          } else {
            _tmpLargeIconResName = _stmt.getText(_columnIndexOfLargeIconResName);
          }
          _result.setLargeIconResName(_tmpLargeIconResName);
          final String _tmpLargeIconFilePath;
          if (_stmt.isNull(_columnIndexOfLargeIconFilePath)) {
            _tmpLargeIconFilePath = null;
          } else {
            _tmpLargeIconFilePath = _stmt.getText(_columnIndexOfLargeIconFilePath);
          }
          _result.setLargeIconFilePath(_tmpLargeIconFilePath);
          _result.setContentImageRes((int) (_stmt.getLong(_columnIndexOfContentImageRes)));
          final String _tmpContentImageResName;
          if (_stmt.isNull(_columnIndexOfContentImageResName)) {
            _tmpContentImageResName = null;
          } else {
            _tmpContentImageResName = _stmt.getText(_columnIndexOfContentImageResName);
          }
          _result.setContentImageResName(_tmpContentImageResName);
          final String _tmpContentImageFilePath;
          if (_stmt.isNull(_columnIndexOfContentImageFilePath)) {
            _tmpContentImageFilePath = null;
          } else {
            _tmpContentImageFilePath = _stmt.getText(_columnIndexOfContentImageFilePath);
          }
          _result.setContentImageFilePath(_tmpContentImageFilePath);
          final String _tmpSound;
          if (_stmt.isNull(_columnIndexOfSound)) {
            _tmpSound = null;
          } else {
            _tmpSound = _stmt.getText(_columnIndexOfSound);
          }
          _result.setSound(_tmpSound);
          _result.setVibration((int) (_stmt.getLong(_columnIndexOfVibration)));
          _result.setNormalFloat((int) (_stmt.getLong(_columnIndexOfNormalFloat)));
          final String _tmpBgColor;
          if (_stmt.isNull(_columnIndexOfBgColor)) {
            _tmpBgColor = null;
          } else {
            _tmpBgColor = _stmt.getText(_columnIndexOfBgColor);
          }
          _result.setBgColor(_tmpBgColor);
          final String _tmpBtnBgColor;
          if (_stmt.isNull(_columnIndexOfBtnBgColor)) {
            _tmpBtnBgColor = null;
          } else {
            _tmpBtnBgColor = _stmt.getText(_columnIndexOfBtnBgColor);
          }
          _result.setBtnBgColor(_tmpBtnBgColor);
          final String _tmpBtnContent;
          if (_stmt.isNull(_columnIndexOfBtnContent)) {
            _tmpBtnContent = null;
          } else {
            _tmpBtnContent = _stmt.getText(_columnIndexOfBtnContent);
          }
          _result.setBtnContent(_tmpBtnContent);
          _result.setBgImageRes((int) (_stmt.getLong(_columnIndexOfBgImageRes)));
          final String _tmpBgImageResName;
          if (_stmt.isNull(_columnIndexOfBgImageResName)) {
            _tmpBgImageResName = null;
          } else {
            _tmpBgImageResName = _stmt.getText(_columnIndexOfBgImageResName);
          }
          _result.setBgImageResName(_tmpBgImageResName);
          final String _tmpBgImageFilePath;
          if (_stmt.isNull(_columnIndexOfBgImageFilePath)) {
            _tmpBgImageFilePath = null;
          } else {
            _tmpBgImageFilePath = _stmt.getText(_columnIndexOfBgImageFilePath);
          }
          _result.setBgImageFilePath(_tmpBgImageFilePath);
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfExtension)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfExtension);
          }
          _result.setExtension(Map2JsonString.revertData(_tmp));
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<PushEntity> queryAllPush() {
    final String _sql = "SELECT * FROM push WHERE (repeatCount != 0) and status != 1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTime");
        final int _columnIndexOfPushTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pushTime");
        final int _columnIndexOfRandomDelayInterval = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "randomDelayInterval");
        final int _columnIndexOfPushId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pushId");
        final int _columnIndexOfRepeatCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeatCount");
        final int _columnIndexOfRepeatTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeatTime");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfLargeIconRes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "largeIconRes");
        final int _columnIndexOfLargeIconResName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "largeIconResName");
        final int _columnIndexOfLargeIconFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "largeIconFilePath");
        final int _columnIndexOfContentImageRes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentImageRes");
        final int _columnIndexOfContentImageResName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentImageResName");
        final int _columnIndexOfContentImageFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentImageFilePath");
        final int _columnIndexOfSound = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sound");
        final int _columnIndexOfVibration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "vibration");
        final int _columnIndexOfNormalFloat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "normalFloat");
        final int _columnIndexOfBgColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bgColor");
        final int _columnIndexOfBtnBgColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "btnBgColor");
        final int _columnIndexOfBtnContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "btnContent");
        final int _columnIndexOfBgImageRes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bgImageRes");
        final int _columnIndexOfBgImageResName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bgImageResName");
        final int _columnIndexOfBgImageFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bgImageFilePath");
        final int _columnIndexOfExtension = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extension");
        final List<PushEntity> _result = new ArrayList<PushEntity>();
        while (_stmt.step()) {
          final PushEntity _item;
          _item = new PushEntity();
          _item.setId((int) (_stmt.getLong(_columnIndexOfId)));
          _item.setCreateTime(_stmt.getLong(_columnIndexOfCreateTime));
          _item.setPushTime(_stmt.getLong(_columnIndexOfPushTime));
          _item.setRandomDelayInterval(_stmt.getLong(_columnIndexOfRandomDelayInterval));
          final String _tmpPushId;
          if (_stmt.isNull(_columnIndexOfPushId)) {
            _tmpPushId = null;
          } else {
            _tmpPushId = _stmt.getText(_columnIndexOfPushId);
          }
          _item.setPushId(_tmpPushId);
          _item.setRepeatCount((int) (_stmt.getLong(_columnIndexOfRepeatCount)));
          _item.setRepeatTime(_stmt.getLong(_columnIndexOfRepeatTime));
          _item.setStatus((int) (_stmt.getLong(_columnIndexOfStatus)));
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _item.setTitle(_tmpTitle);
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent);
          }
          _item.setContent(_tmpContent);
          _item.setLargeIconRes((int) (_stmt.getLong(_columnIndexOfLargeIconRes)));
          final String _tmpLargeIconResName;
          if (_stmt.isNull(_columnIndexOfLargeIconResName)) {
            _tmpLargeIconResName = null;
          } else {
            _tmpLargeIconResName = _stmt.getText(_columnIndexOfLargeIconResName);
          }
          _item.setLargeIconResName(_tmpLargeIconResName);
          final String _tmpLargeIconFilePath;
          if (_stmt.isNull(_columnIndexOfLargeIconFilePath)) {
            _tmpLargeIconFilePath = null;
          } else {
            _tmpLargeIconFilePath = _stmt.getText(_columnIndexOfLargeIconFilePath);
          }
          _item.setLargeIconFilePath(_tmpLargeIconFilePath);
          _item.setContentImageRes((int) (_stmt.getLong(_columnIndexOfContentImageRes)));
          final String _tmpContentImageResName;
          if (_stmt.isNull(_columnIndexOfContentImageResName)) {
            _tmpContentImageResName = null;
          } else {
            _tmpContentImageResName = _stmt.getText(_columnIndexOfContentImageResName);
          }
          _item.setContentImageResName(_tmpContentImageResName);
          final String _tmpContentImageFilePath;
          if (_stmt.isNull(_columnIndexOfContentImageFilePath)) {
            _tmpContentImageFilePath = null;
          } else {
            _tmpContentImageFilePath = _stmt.getText(_columnIndexOfContentImageFilePath);
          }
          _item.setContentImageFilePath(_tmpContentImageFilePath);
          final String _tmpSound;
          if (_stmt.isNull(_columnIndexOfSound)) {
            _tmpSound = null;
          } else {
            _tmpSound = _stmt.getText(_columnIndexOfSound);
          }
          _item.setSound(_tmpSound);
          _item.setVibration((int) (_stmt.getLong(_columnIndexOfVibration)));
          _item.setNormalFloat((int) (_stmt.getLong(_columnIndexOfNormalFloat)));
          final String _tmpBgColor;
          if (_stmt.isNull(_columnIndexOfBgColor)) {
            _tmpBgColor = null;
          } else {
            _tmpBgColor = _stmt.getText(_columnIndexOfBgColor);
          }
          _item.setBgColor(_tmpBgColor);
          final String _tmpBtnBgColor;
          if (_stmt.isNull(_columnIndexOfBtnBgColor)) {
            _tmpBtnBgColor = null;
          } else {
            _tmpBtnBgColor = _stmt.getText(_columnIndexOfBtnBgColor);
          }
          _item.setBtnBgColor(_tmpBtnBgColor);
          final String _tmpBtnContent;
          if (_stmt.isNull(_columnIndexOfBtnContent)) {
            _tmpBtnContent = null;
          } else {
            _tmpBtnContent = _stmt.getText(_columnIndexOfBtnContent);
          }
          _item.setBtnContent(_tmpBtnContent);
          _item.setBgImageRes((int) (_stmt.getLong(_columnIndexOfBgImageRes)));
          final String _tmpBgImageResName;
          if (_stmt.isNull(_columnIndexOfBgImageResName)) {
            _tmpBgImageResName = null;
          } else {
            _tmpBgImageResName = _stmt.getText(_columnIndexOfBgImageResName);
          }
          _item.setBgImageResName(_tmpBgImageResName);
          final String _tmpBgImageFilePath;
          if (_stmt.isNull(_columnIndexOfBgImageFilePath)) {
            _tmpBgImageFilePath = null;
          } else {
            _tmpBgImageFilePath = _stmt.getText(_columnIndexOfBgImageFilePath);
          }
          _item.setBgImageFilePath(_tmpBgImageFilePath);
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfExtension)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfExtension);
          }
          _item.setExtension(Map2JsonString.revertData(_tmp));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<PushEntity> queryRepeatAlarm() {
    final String _sql = "SELECT * FROM push WHERE repeatCount == -1";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTime");
        final int _columnIndexOfPushTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pushTime");
        final int _columnIndexOfRandomDelayInterval = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "randomDelayInterval");
        final int _columnIndexOfPushId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pushId");
        final int _columnIndexOfRepeatCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeatCount");
        final int _columnIndexOfRepeatTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "repeatTime");
        final int _columnIndexOfStatus = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "status");
        final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "title");
        final int _columnIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _columnIndexOfLargeIconRes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "largeIconRes");
        final int _columnIndexOfLargeIconResName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "largeIconResName");
        final int _columnIndexOfLargeIconFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "largeIconFilePath");
        final int _columnIndexOfContentImageRes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentImageRes");
        final int _columnIndexOfContentImageResName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentImageResName");
        final int _columnIndexOfContentImageFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "contentImageFilePath");
        final int _columnIndexOfSound = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "sound");
        final int _columnIndexOfVibration = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "vibration");
        final int _columnIndexOfNormalFloat = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "normalFloat");
        final int _columnIndexOfBgColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bgColor");
        final int _columnIndexOfBtnBgColor = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "btnBgColor");
        final int _columnIndexOfBtnContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "btnContent");
        final int _columnIndexOfBgImageRes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bgImageRes");
        final int _columnIndexOfBgImageResName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bgImageResName");
        final int _columnIndexOfBgImageFilePath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "bgImageFilePath");
        final int _columnIndexOfExtension = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "extension");
        final List<PushEntity> _result = new ArrayList<PushEntity>();
        while (_stmt.step()) {
          final PushEntity _item;
          _item = new PushEntity();
          _item.setId((int) (_stmt.getLong(_columnIndexOfId)));
          _item.setCreateTime(_stmt.getLong(_columnIndexOfCreateTime));
          _item.setPushTime(_stmt.getLong(_columnIndexOfPushTime));
          _item.setRandomDelayInterval(_stmt.getLong(_columnIndexOfRandomDelayInterval));
          final String _tmpPushId;
          if (_stmt.isNull(_columnIndexOfPushId)) {
            _tmpPushId = null;
          } else {
            _tmpPushId = _stmt.getText(_columnIndexOfPushId);
          }
          _item.setPushId(_tmpPushId);
          _item.setRepeatCount((int) (_stmt.getLong(_columnIndexOfRepeatCount)));
          _item.setRepeatTime(_stmt.getLong(_columnIndexOfRepeatTime));
          _item.setStatus((int) (_stmt.getLong(_columnIndexOfStatus)));
          final String _tmpTitle;
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
          }
          _item.setTitle(_tmpTitle);
          final String _tmpContent;
          if (_stmt.isNull(_columnIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_columnIndexOfContent);
          }
          _item.setContent(_tmpContent);
          _item.setLargeIconRes((int) (_stmt.getLong(_columnIndexOfLargeIconRes)));
          final String _tmpLargeIconResName;
          if (_stmt.isNull(_columnIndexOfLargeIconResName)) {
            _tmpLargeIconResName = null;
          } else {
            _tmpLargeIconResName = _stmt.getText(_columnIndexOfLargeIconResName);
          }
          _item.setLargeIconResName(_tmpLargeIconResName);
          final String _tmpLargeIconFilePath;
          if (_stmt.isNull(_columnIndexOfLargeIconFilePath)) {
            _tmpLargeIconFilePath = null;
          } else {
            _tmpLargeIconFilePath = _stmt.getText(_columnIndexOfLargeIconFilePath);
          }
          _item.setLargeIconFilePath(_tmpLargeIconFilePath);
          _item.setContentImageRes((int) (_stmt.getLong(_columnIndexOfContentImageRes)));
          final String _tmpContentImageResName;
          if (_stmt.isNull(_columnIndexOfContentImageResName)) {
            _tmpContentImageResName = null;
          } else {
            _tmpContentImageResName = _stmt.getText(_columnIndexOfContentImageResName);
          }
          _item.setContentImageResName(_tmpContentImageResName);
          final String _tmpContentImageFilePath;
          if (_stmt.isNull(_columnIndexOfContentImageFilePath)) {
            _tmpContentImageFilePath = null;
          } else {
            _tmpContentImageFilePath = _stmt.getText(_columnIndexOfContentImageFilePath);
          }
          _item.setContentImageFilePath(_tmpContentImageFilePath);
          final String _tmpSound;
          if (_stmt.isNull(_columnIndexOfSound)) {
            _tmpSound = null;
          } else {
            _tmpSound = _stmt.getText(_columnIndexOfSound);
          }
          _item.setSound(_tmpSound);
          _item.setVibration((int) (_stmt.getLong(_columnIndexOfVibration)));
          _item.setNormalFloat((int) (_stmt.getLong(_columnIndexOfNormalFloat)));
          final String _tmpBgColor;
          if (_stmt.isNull(_columnIndexOfBgColor)) {
            _tmpBgColor = null;
          } else {
            _tmpBgColor = _stmt.getText(_columnIndexOfBgColor);
          }
          _item.setBgColor(_tmpBgColor);
          final String _tmpBtnBgColor;
          if (_stmt.isNull(_columnIndexOfBtnBgColor)) {
            _tmpBtnBgColor = null;
          } else {
            _tmpBtnBgColor = _stmt.getText(_columnIndexOfBtnBgColor);
          }
          _item.setBtnBgColor(_tmpBtnBgColor);
          final String _tmpBtnContent;
          if (_stmt.isNull(_columnIndexOfBtnContent)) {
            _tmpBtnContent = null;
          } else {
            _tmpBtnContent = _stmt.getText(_columnIndexOfBtnContent);
          }
          _item.setBtnContent(_tmpBtnContent);
          _item.setBgImageRes((int) (_stmt.getLong(_columnIndexOfBgImageRes)));
          final String _tmpBgImageResName;
          if (_stmt.isNull(_columnIndexOfBgImageResName)) {
            _tmpBgImageResName = null;
          } else {
            _tmpBgImageResName = _stmt.getText(_columnIndexOfBgImageResName);
          }
          _item.setBgImageResName(_tmpBgImageResName);
          final String _tmpBgImageFilePath;
          if (_stmt.isNull(_columnIndexOfBgImageFilePath)) {
            _tmpBgImageFilePath = null;
          } else {
            _tmpBgImageFilePath = _stmt.getText(_columnIndexOfBgImageFilePath);
          }
          _item.setBgImageFilePath(_tmpBgImageFilePath);
          final String _tmp;
          if (_stmt.isNull(_columnIndexOfExtension)) {
            _tmp = null;
          } else {
            _tmp = _stmt.getText(_columnIndexOfExtension);
          }
          _item.setExtension(Map2JsonString.revertData(_tmp));
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM push";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _result;
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
