/*
 * Stand-in for the xUtils 2 (com.lidroid.xutils) DbUtils, written from this app's callers.
 */
package com.lidroid.xutils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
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
 * Stores entities in a SQLite database of the app. A table is named by @Table (else the class's
 * simple name) and holds the String, int, long, boolean, double and float instance fields,
 * inherited ones included, each named by @Column (else the field name). An int or long field
 * named id is the autoincrement primary key. Tables are created by the first save.
 */
public class DbUtils {

	private static final List<Class<?>> TYPES = Arrays.<Class<?>> asList(String.class,
			int.class, Integer.class, long.class, Long.class, boolean.class, Boolean.class,
			double.class, Double.class, float.class, Float.class);
	private static final Map<Class<?>, Entity> ENTITIES = new ConcurrentHashMap<Class<?>, Entity>();

	private final SQLiteDatabase db;
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** Opens (or creates) the configured database. */
	public static DbUtils create(DaoConfig config) {
		SQLiteDatabase db = config.getContext().openOrCreateDatabase(config.getDbName(),
				Context.MODE_PRIVATE, null);
		if (db.getVersion() == 0) {
			db.setVersion(config.getDbVersion());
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
				put(values, e.columns.get(i), e.fields.get(i).get(entity));
			}
			Object id = e.id == null ? null : e.id.get(entity);
			long key = id == null ? 0 : ((Number) id).longValue();
			if (key <= 0 || db.update(e.quoted, values, "\"" + e.idColumn + "\" = ?",
					new String[] { String.valueOf(key) }) == 0) {
				long rowId = db.insertOrThrow(e.quoted, null, values);
				if (e.id != null) {
					Class<?> t = e.id.getType();
					if (t == int.class || t == Integer.class) {
						e.id.set(entity, Integer.valueOf((int) rowId));
					} else {
						e.id.set(entity, Long.valueOf(rowId));
					}
				}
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
						read(c, index, e.fields.get(i), obj);
					}
				}
				if (e.id != null) {
					read(c, c.getColumnIndex(e.idColumn), e.id, obj);
				}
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
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(e.quoted).append(" (");
		if (e.id != null) {
			sql.append('"').append(e.idColumn).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
		}
		for (int i = 0; i < e.fields.size(); i++) {
			Class<?> t = e.fields.get(i).getType();
			String type = t == String.class ? "TEXT"
					: t == double.class || t == Double.class || t == float.class || t == Float.class
							? "REAL" : "INTEGER";
			sql.append(i > 0 || e.id != null ? ", " : "").append('"').append(e.columns.get(i))
					.append("\" ").append(type);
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

	private static void put(ContentValues values, String column, Object v) {
		if (v == null) {
			values.putNull(column);
		} else if (v instanceof Boolean) {
			values.put(column, ((Boolean) v) ? 1 : 0);
		} else if (v instanceof Double || v instanceof Float) {
			values.put(column, ((Number) v).doubleValue());
		} else if (v instanceof Number) {
			values.put(column, ((Number) v).longValue());
		} else {
			values.put(column, v.toString());
		}
	}

	private static void read(Cursor c, int index, Field f, Object obj) throws IllegalAccessException {
		Class<?> t = f.getType();
		Object v;
		if (c.isNull(index)) {
			if (t.isPrimitive()) {
				return;
			}
			v = null;
		} else if (t == String.class) {
			v = c.getString(index);
		} else if (t == int.class || t == Integer.class) {
			v = c.getInt(index);
		} else if (t == long.class || t == Long.class) {
			v = c.getLong(index);
		} else if (t == boolean.class || t == Boolean.class) {
			v = c.getInt(index) != 0;
		} else if (t == double.class || t == Double.class) {
			v = c.getDouble(index);
		} else {
			v = c.getFloat(index);
		}
		f.set(obj, v);
	}

	private static Entity entity(Class<?> type) {
		Entity e = ENTITIES.get(type);
		if (e == null) {
			e = new Entity(type);
			ENTITIES.put(type, e);
		}
		return e;
	}

	/** The table of an entity class: its name, key field and column fields. */
	private static final class Entity {
		final String name;
		final String quoted;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();
		Field id;
		String idColumn;

		Entity(Class<?> type) {
			Table table = type.getAnnotation(Table.class);
			name = table != null ? table.name() : type.getSimpleName();
			quoted = "\"" + name + "\"";
			List<Class<?>> classes = new ArrayList<Class<?>>();
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				classes.add(0, c);
			}
			for (Class<?> c : classes) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !TYPES.contains(f.getType())) {
						continue;
					}
					f.setAccessible(true);
					Column column = f.getAnnotation(Column.class);
					String col = column != null ? column.column() : f.getName();
					Class<?> t = f.getType();
					if (id == null && (f.getName().equals("id") || f.getName().equals("_id"))
							&& (t == int.class || t == Integer.class || t == long.class || t == Long.class)) {
						id = f;
						idColumn = col;
					} else {
						fields.add(f);
						columns.add(col);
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

		public Context getContext() {
			return context;
		}

		public String getDbName() {
			return dbName;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public int getDbVersion() {
			return dbVersion;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}
	}
}
