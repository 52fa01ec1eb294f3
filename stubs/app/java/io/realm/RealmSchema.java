// Stand-in for Realm's io.realm.RealmSchema: the tables of one in-memory realm, one per model class,
// each made when its class is first used (see Realm for which fields are stored and the primary key).
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Holds the tables and the stored objects themselves, built from model fields or generated
 * proxies, unlike Realm's RealmSchema, which describes classes by name through get, getAll and
 * contains.
 */
public class RealmSchema implements Table.Owner {
    static final String PRIMARY_KEY_FIELD = "primaryKey";

    /** A model class's generated proxy: io.realm.<SimpleName>Proxy, when that class exists. */
    private static final ClassValue<Optional<Class<?>>> proxyClasses = new ClassValue<>() {
        @Override
        protected Optional<Class<?>> computeValue(Class<?> modelClass) {
            try {
                Class<?> proxy = Class.forName("io.realm." + modelClass.getSimpleName() + "Proxy", false,
                        modelClass.getClassLoader());
                boolean isProxy = modelClass.isAssignableFrom(proxy) && RealmObjectProxy.class.isAssignableFrom(proxy);
                return isProxy ? Optional.of(proxy) : Optional.empty();
            } catch (ClassNotFoundException e) {
                return Optional.empty();
            }
        }
    };

    private final RealmStore store;
    private final OsSchemaInfo osSchemaInfo = new OsSchemaInfo();
    private final Map<Class<?>, Table> tables = new LinkedHashMap<>();
    private final Map<Class<?>, ColumnInfo> columnInfos = new HashMap<>();

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    @Override
    public Table getTable(Class<? extends RealmModel> clazz) {
        Class<? extends RealmModel> modelClass = modelClassOf(clazz);
        Table table = tables.get(modelClass);
        if (table == null) {
            table = buildTable(modelClass);
            tables.put(modelClass, table);
        }
        return table;
    }

    @Override
    public void beforeWrite() {
        store.beforeWrite();
    }

    /** The column keys of a class with a generated proxy, made by the proxy. */
    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        Class<? extends RealmModel> modelClass = modelClassOf(clazz);
        getTable(modelClass);
        ColumnInfo columnInfo = columnInfos.get(modelClass);
        if (columnInfo == null) {
            columnInfo = (ColumnInfo) callProxy(modelClass, "createColumnInfo", osSchemaInfo);
            columnInfos.put(modelClass, columnInfo);
        }
        return columnInfo;
    }

    /**
     * The model class of an object's class: the topmost class below RealmObject, so a generated proxy
     * (and any other subclass of a model class) is stored as the model class it extends.
     */
    @SuppressWarnings("unchecked")
    static Class<? extends RealmModel> modelClassOf(Class<?> clazz) {
        // A model class that extends another model class is kept in the topmost one's table here,
        // whereas Realm does not support inheritance between model classes.
        Class<?> modelClass = clazz;
        while (modelClass.getSuperclass() != null && modelClass.getSuperclass() != RealmObject.class
                && RealmModel.class.isAssignableFrom(modelClass.getSuperclass())) {
            modelClass = modelClass.getSuperclass();
        }
        return (Class<? extends RealmModel>) modelClass;
    }

    static Class<?> proxyClassOf(Class<?> modelClass) {
        return proxyClasses.get(modelClass).orElse(null);
    }

    /** Calls a static method of a model class's generated proxy. */
    Object callProxy(Class<?> modelClass, String name, Object... args) {
        Class<?> proxyClass = proxyClassOf(modelClass);
        if (proxyClass == null) {
            throw new IllegalArgumentException(modelClass.getName() + " has no generated proxy");
        }
        for (Method method : proxyClass.getDeclaredMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                try {
                    return method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw rethrow(e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException(proxyClass.getName() + " has no static " + name + " taking " + args.length);
    }

    boolean isStored(RealmModel object) {
        Table table = tables.get(modelClassOf(object.getClass()));
        return table != null && table.rowOf(object) != null;
    }

    boolean isEmpty() {
        return tables.values().stream().allMatch(Table::isEmpty);
    }

    List<Table> tables() {
        return new ArrayList<>(tables.values());
    }

    /** The objects of a table's rows in row order. */
    @SuppressWarnings("unchecked")
    <E> List<E> objectsOf(Table table) {
        List<E> objects = new ArrayList<>();
        for (UncheckedRow row : table.getRows()) {
            objects.add((E) row.getModel());
        }
        return objects;
    }

    /** Records a proxy object a proxy's copy made as the object of its row. */
    void adopt(RealmModel object) {
        if (object instanceof RealmObjectProxy proxy && proxy.realmGet$proxyState().getRow$realm() instanceof UncheckedRow row
                && row.getModel() == null) {
            row.setModel(object);
        }
    }

    RealmModel newObject(Class<? extends RealmModel> modelClass) {
        return (RealmModel) newInstance(modelClass);
    }

    /** Takes deleted objects out of every link (set to null) and list that holds them. */
    void unlink(Collection<RealmModel> deleted) {
        if (deleted.isEmpty()) {
            return;
        }
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
        gone.addAll(deleted);
        for (Table table : tables.values()) {
            if (table.keepsValuesInRows()) {
                continue;
            }
            for (long column = 0; column < table.getColumnCount(); column++) {
                RealmFieldType type = table.getColumnType(column);
                if (type != RealmFieldType.OBJECT && type != RealmFieldType.LIST) {
                    continue;
                }
                for (UncheckedRow row : table.getRows()) {
                    Object value = table.getValue(row.getModel(), column);
                    if (type == RealmFieldType.OBJECT && gone.contains(value)) {
                        table.setValue(row.getModel(), column, null);
                    } else if (value instanceof List<?> list) {
                        list.removeIf(gone::contains);
                    }
                }
            }
        }
    }

    /**
     * A value's state, to compare before and after a commit: a model's identity and, down to depth
     * links, its field values; a list's elements; a date's time.
     */
    @SuppressWarnings("unchecked")
    Object snapshot(Object value, int depth) {
        if (value instanceof RealmModel model) {
            List<Object> state = new ArrayList<>();
            state.add(new Identity(model));
            if (depth > 0) {
                Table table = getTable((Class<? extends RealmModel>) model.getClass());
                for (long column = 0; column < table.getColumnCount(); column++) {
                    state.add(snapshot(table.getValue(model, column), depth - 1));
                }
            }
            return state;
        }
        if (value instanceof List<?> list) {
            List<Object> state = new ArrayList<>();
            for (Object element : list) {
                state.add(snapshot(element, depth));
            }
            return state;
        }
        return value instanceof Date date ? date.getTime() : value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Table buildTable(Class<? extends RealmModel> modelClass) {
        if (proxyClassOf(modelClass) != null) {
            OsObjectSchemaInfo info = (OsObjectSchemaInfo) callProxy(modelClass, "getExpectedObjectSchemaInfo");
            osSchemaInfo.add(info);
            return new Table(this, modelClass, info, null, null);
        }
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> type = modelClass; type != null && type != RealmObject.class && type != Object.class;
                type = type.getSuperclass()) {
            hierarchy.add(0, type);
        }
        List<Field> fields = new ArrayList<>();
        List<RealmFieldType> types = new ArrayList<>();
        List<Class<? extends RealmModel>> linkTargets = new ArrayList<>();
        for (Class<?> type : hierarchy) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Annotations such as @Ignore are not read here, so an @Ignore field of a stored
                // type is stored anyway, unlike in Realm.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                RealmFieldType fieldType = fieldType(field);
                if (fieldType == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
                types.add(fieldType);
                linkTargets.add(fieldType == RealmFieldType.OBJECT ? (Class<? extends RealmModel>) field.getType()
                        : fieldType == RealmFieldType.LIST ? (Class<? extends RealmModel>) listElementClass(field) : null);
            }
        }
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder(modelClass.getSimpleName(), fields.size(), 0);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            RealmFieldType type = types.get(i);
            // The primary key is any String or integer field named primaryKey here, unlike Realm,
            // where the @PrimaryKey annotation picks it.
            boolean primaryKey = field.getName().equals(PRIMARY_KEY_FIELD)
                    && (type == RealmFieldType.STRING || type == RealmFieldType.INTEGER);
            builder.addPersistedProperty(field.getName(), type, primaryKey, primaryKey, field.getType().isPrimitive());
        }
        OsObjectSchemaInfo info = builder.build();
        osSchemaInfo.add(info);
        return new Table(this, modelClass, info, fields.toArray(new Field[0]), linkTargets.toArray(new Class[0]));
    }

    /** The column type of a field, or null for a field of a type that is not stored. */
    private static RealmFieldType fieldType(Field field) {
        Class<?> type = field.getType();
        if (RealmList.class.isAssignableFrom(type)) {
            Class<?> element = listElementClass(field);
            if (RealmModel.class.isAssignableFrom(element)) {
                return RealmFieldType.LIST;
            }
            // A RealmList of anything but models or String fails here, unlike Realm, which also
            // stores lists of values such as Integer, Long, Boolean and Date.
            if (element != String.class) {
                throw new IllegalArgumentException("RealmList of an unsupported type: " + field);
            }
            return RealmFieldType.STRING_LIST;
        }
        if (RealmModel.class.isAssignableFrom(type)) {
            return RealmFieldType.OBJECT;
        }
        if (type == String.class) {
            return RealmFieldType.STRING;
        }
        if (type == boolean.class || type == Boolean.class) {
            return RealmFieldType.BOOLEAN;
        }
        if (type == int.class || type == long.class || type == Integer.class || type == Long.class) {
            return RealmFieldType.INTEGER;
        }
        // Fields of other types, such as byte, short, float, double or byte[], are left unstored
        // here without error, whereas Realm stores them.
        return type == Date.class ? RealmFieldType.DATE : null;
    }

    private static Class<?> listElementClass(Field field) {
        if (field.getGenericType() instanceof ParameterizedType parameterized) {
            Type element = parameterized.getActualTypeArguments()[0];
            if (element instanceof WildcardType wildcard) {
                element = wildcard.getUpperBounds()[0];
            }
            if (element instanceof Class<?> elementClass) {
                return elementClass;
            }
        }
        throw new IllegalArgumentException("A RealmList field needs its element class: " + field);
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " needs a constructor without arguments", e);
        }
    }

    private static RuntimeException rethrow(InvocationTargetException e) {
        if (e.getCause() instanceof RuntimeException runtime) {
            throw runtime;
        }
        if (e.getCause() instanceof Error error) {
            throw error;
        }
        throw new IllegalStateException(e.getCause());
    }

    /** Equal only to the same object, whatever its equals says. */
    private record Identity(Object object) {
        @Override
        public boolean equals(Object other) {
            return other instanceof Identity identity && identity.object == object;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(object);
        }
    }
}
