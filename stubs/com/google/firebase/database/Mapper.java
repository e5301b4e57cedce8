// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): maps values and beans to and from the tree.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** As Firebase maps beans: public getters and public fields out, public setters and public fields in. */
final class Mapper {
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.0e18 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value.getClass().isArray()) throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        TreeMap<String, Object> map = new TreeMap<>(Store.KEY_ORDER);
        if (value instanceof Map) {
            // Keys of any type are turned into strings here, where Firebase throws a
            // DatabaseException for a map with non-string keys.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) putChild(map, String.valueOf(e.getKey()), e.getValue());
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object o : (Collection<?>) value) putChild(map, String.valueOf(i++), o);
        } else {
            try {
                // Annotations such as Exclude and PropertyName are not consulted, though Firebase
                // honors them when mapping beans.
                for (Method m : value.getClass().getMethods()) {
                    String name = m.getName();
                    int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                    if (prefix == 0 || name.length() == prefix || m.getParameterCount() != 0 || m.getReturnType() == void.class
                            || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) continue;
                    putChild(map, propertyName(name.substring(prefix)), m.invoke(value));
                }
                for (Field f : value.getClass().getFields())
                    if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && !map.containsKey(f.getName()))
                        putChild(map, f.getName(), f.get(value));
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not serialize " + value.getClass().getName() + ": " + e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        Object tree = toTree(value);
        if (tree != null) map.put(key, tree);
    }

    // Firebase lower-cases the leading capitals of a getter or setter name: getCountryISO -> countryISO.
    private static String propertyName(String stripped) {
        char[] chars = stripped.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }

    /** The tree node's children as a list when its keys are 0..n with few gaps, as Firebase reads arrays. */
    private static List<Object> asList(Object node) {
        if (!(node instanceof Map)) return null;
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        for (Object key : map.keySet()) {
            Integer i = Store.intKey((String) key);
            if (i == null || i < 0) return null;
            max = Math.max(max, i);
        }
        if (max >= 2 * map.size()) return null;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i <= max; i++) list.add(map.get(String.valueOf(i)));
        return list;
    }

    static Object raw(Object node) {
        if (!(node instanceof Map)) return node;
        List<Object> items = asList(node);
        if (items != null) {
            List<Object> list = new ArrayList<>();
            for (Object item : items) list.add(raw(item));
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) map.put((String) e.getKey(), raw(e.getValue()));
        return map;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Object node, Type type) {
        if (node == null) return null;
        if (type instanceof WildcardType) type = ((WildcardType) type).getUpperBounds()[0];
        if (!(type instanceof Class) && !(type instanceof ParameterizedType)) type = Object.class;
        Class<?> cls = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if (cls == Object.class) return raw(node);
        if (cls == String.class) return expect(node, String.class, cls);
        if (cls == Boolean.class || cls == boolean.class) return expect(node, Boolean.class, cls);
        if (cls.isPrimitive() || Number.class.isAssignableFrom(cls)) {
            Number n = (Number) expect(node, Number.class, cls);
            // intValue wraps a value beyond int range silently, where Firebase throws a
            // DatabaseException for it.
            if (cls == int.class || cls == Integer.class) return n.intValue();
            if (cls == long.class || cls == Long.class) return n.longValue();
            if (cls == double.class || cls == Double.class) return n.doubleValue();
            if (cls == float.class || cls == Float.class) return n.floatValue();
            if (cls == short.class || cls == Short.class) return n.shortValue();
            return n;
        }
        if (cls.isEnum()) return Enum.valueOf((Class<Enum>) cls, (String) expect(node, String.class, cls));
        if (Map.class.isAssignableFrom(cls)) {
            // Only the value type argument is used; Firebase refuses a target Map whose key type
            // is not String.
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) expect(node, Map.class, cls)).entrySet())
                map.put((String) e.getKey(), args == null ? raw(e.getValue()) : convert(e.getValue(), args[1]));
            return map;
        }
        if (Collection.class.isAssignableFrom(cls)) {
            List<Object> items = asList(node);
            if (items == null) throw new DatabaseException("Expected a List while deserializing, but got a " + node.getClass().getName());
            List<Object> list = new ArrayList<>();
            for (Object item : items) list.add(args == null ? raw(item) : convert(item, args[0]));
            return list;
        }
        Map<?, ?> fields = (Map<?, ?>) expect(node, Map.class, cls);
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : fields.entrySet()) set(bean, (String) e.getKey(), e.getValue());
            return bean;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + cls.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize " + cls.getName() + ": " + e);
        }
    }

    // A property without a setter or public field is skipped, as Firebase does (it only logs a warning).
    private static void set(Object bean, String property, Object node) throws ReflectiveOperationException {
        for (Method m : bean.getClass().getMethods())
            if (m.getName().startsWith("set") && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())
                    && propertyName(m.getName().substring(3)).equals(property)) {
                m.invoke(bean, convert(node, m.getGenericParameterTypes()[0]));
                return;
            }
        for (Field f : bean.getClass().getFields())
            if (f.getName().equals(property) && !Modifier.isStatic(f.getModifiers())) {
                f.set(bean, convert(node, f.getGenericType()));
                return;
            }
    }

    private static Object expect(Object node, Class<?> kind, Class<?> target) {
        if (!kind.isInstance(node))
            throw new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to " + target.getSimpleName());
        return node;
    }
}
