/*
 * Stand-in for the xUtils 2 (com.lidroid.xutils) DbUtils, written from this app's callers.
 */
package com.lidroid.xutils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

/**
 * Stores entities in a SQLite database of the app. A table is named by @Table and holds the
 * String fields marked @Column, inherited ones included; the int field named id is the
 * autoincrement primary key. Tables are created by the first save.
 */
public class DbUtils {

	private static final Map<Class<?>, Entity> ENTITIES = new ConcurrentHashMap<Class<?>, Entity>();

	private final SQLiteDatabase db;
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** Opens (or creates) the configured database. */
	public static DbUtils create(DaoConfig config) {
		SQLiteDatabase db = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
		if (db.getVersion() == 0) {
			db.setVersion(config.dbVersion);
		}
		return new DbUtils(db);
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	/** All rows of the entity's table, or null if the table does not exist yet. */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null);
	}

	/** The rows that match the selector, or null if the table does not exist yet. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) query(selector.getEntityType(), selector.getWhere());
	}

	/**
	 * Updates the row of the entity's id when the id is set and that row exists; otherwise inserts
	 * a row and sets the new id into the entity.
	 */
	public void saveOrUpdate(Object entity) throws DbException {
		Entity e = entity(entity.getClass());
		if (allowTransaction) {
			db.beginTransaction();
		}
		try {
			createTable(e);
			ContentValues values = new ContentValues();
			for (int i = 0; i < e.fields.size(); i++) {
				values.put(e.columns.get(i), (String) e.fields.get(i).get(entity));
			}
			int key = e.id.getInt(entity);
			if (key <= 0 || db.update(e.quoted, values, "\"id\" = ?",
					new String[] { String.valueOf(key) }) == 0) {
				e.id.setInt(entity, (int) db.insertOrThrow(e.quoted, null, values));
			}
			if (allowTransaction) {
				db.setTransactionSuccessful();
			}
		} catch (Exception ex) {
			throw new DbException(ex);
		} finally {
			if (allowTransaction) {
				db.endTransaction();
			}
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, null);
	}

	/** Deletes the rows that match the builder (all rows for null). */
	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		try {
			Entity e = entity(entityType);
			if (tableExists(e)) {
				debug("DELETE FROM " + e.quoted + (where == null ? "" : " WHERE " + where));
				db.delete(e.quoted, where == null ? null : where.toString(),
						where == null ? null : where.getArgs());
			}
		} catch (Exception ex) {
			throw new DbException(ex);
		}
	}

	public void close() {
		db.close();
	}

	private <T> List<T> query(Class<T> entityType, WhereBuilder where) throws DbException {
		Cursor c = null;
		try {
			Entity e = entity(entityType);
			if (!tableExists(e)) {
				return null;
			}
			String sql = "SELECT * FROM " + e.quoted + (where == null ? "" : " WHERE " + where);
			debug(sql);
			c = db.rawQuery(sql, where == null ? null : where.getArgs());
			List<T> list = new ArrayList<T>();
			Constructor<T> ctor = entityType.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				T obj = ctor.newInstance();
				for (int i = 0; i < e.fields.size(); i++) {
					int index = c.getColumnIndex(e.columns.get(i));
					if (index >= 0) {
						e.fields.get(i).set(obj, c.getString(index));
					}
				}
				e.id.setInt(obj, c.getInt(c.getColumnIndex("id")));
				list.add(obj);
			}
			return list;
		} catch (Exception ex) {
			throw new DbException(ex);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private boolean tableExists(Entity e) {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { e.name });
		try {
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	private void createTable(Entity e) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(e.quoted)
				.append(" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (String column : e.columns) {
			sql.append(", \"").append(column).append("\" TEXT");
		}
		sql.append(')');
		debug(sql.toString());
		db.execSQL(sql.toString());
	}

	private void debug(String sql) {
		if (debug) {
			Log.d("DbUtils", sql);
		}
	}

	private static Entity entity(Class<?> type) {
		return ENTITIES.computeIfAbsent(type, Entity::new);
	}

	/** The table of an entity class: its name, key field and column fields. */
	private static final class Entity {
		final String name;
		final String quoted;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();
		Field id;

		Entity(Class<?> type) {
			name = type.getAnnotation(Table.class).name();
			quoted = "\"" + name + "\"";
			for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					Column column = f.getAnnotation(Column.class);
					if (column != null) {
						f.setAccessible(true);
						fields.add(f);
						columns.add(column.column());
					} else if (f.getName().equals("id")) {
						f.setAccessible(true);
						id = f;
					}
				}
			}
		}
	}

	/** Where the database lives: the app's context, its file name and version. */
	public static class DaoConfig {
		private final Context context;
		private String dbName = "xUtils.db";
		private int dbVersion = 1;

		public DaoConfig(Context context) {
			this.context = context.getApplicationContext() != null ? context.getApplicationContext()
					: context;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}
	}
}
