// Stand-in for Realm's io.realm.RealmQuery: conditions, sorts and limits over a class's stored objects
// (or a stored list's or a results' elements), run in memory when the query is read. A field is named
// by its Java field name; a path "a.b" goes through links (through a list, a condition holds when it
// holds for any element). Conditions hold together; not() negates the next condition. Sorts and limits
// apply in the order they were added. in() with no values matches nothing.
package io.realm;

import io.realm.internal.Table;
import io.realm.internal.fields.FieldDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public class RealmQuery<E> {
    private static final Set<RealmFieldType> SORTABLE_TYPES = EnumSet.of(RealmFieldType.BOOLEAN, RealmFieldType.INTEGER,
            RealmFieldType.STRING, RealmFieldType.DATE);
    private static final Set<RealmFieldType> LIST_LINKS = EnumSet.of(RealmFieldType.LIST);

    private final Realm realm;
    private final Class<E> clazz;
    private final Table table;
    private final Supplier<List<E>> source;
    private final List<Predicate<E>> conditions = new ArrayList<>();
    private final List<UnaryOperator<List<E>>> orderings = new ArrayList<>();
    private boolean negateNext;

    @SuppressWarnings({"unchecked", "rawtypes"})
    RealmQuery(Realm realm, Class<E> clazz, Supplier<List<E>> source) {
        realm.checkIfValid();
        this.realm = realm;
        this.clazz = clazz;
        this.table = realm.getTable((Class) clazz);
        this.source = source;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addCondition(fieldName, EnumSet.of(RealmFieldType.STRING), stored -> Objects.equals(stored, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addCondition(fieldName, EnumSet.of(RealmFieldType.BOOLEAN), stored -> Objects.equals(stored, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return addCondition(fieldName, EnumSet.of(RealmFieldType.STRING), stored -> !Objects.equals(stored, value));
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        List<String> accepted = values == null ? List.of() : Arrays.asList(values.clone());
        return addCondition(fieldName, EnumSet.of(RealmFieldType.STRING), accepted::contains);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        Date bound = new Date(value.getTime());
        return addCondition(fieldName, EnumSet.of(RealmFieldType.DATE), stored -> stored != null && ((Date) stored).after(bound));
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        // Case.INSENSITIVE here lowercases any letter with Locale.ROOT, unlike Realm, whose
        // case-insensitive matching works only for Latin-1 characters.
        return addCondition(fieldName, EnumSet.of(RealmFieldType.STRING), stored -> stored != null && value != null
                && (casing == Case.INSENSITIVE
                        ? ((String) stored).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))
                        : ((String) stored).contains(value)));
    }

    public RealmQuery<E> not() {
        negateNext = true;
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        }
        orderings.add(objects -> objects.size() > limit ? new ArrayList<>(objects.subList(0, (int) limit)) : objects);
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /** Nulls sort first when ascending; equal values keep their order. */
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        long[] columnKeys = columnKeys(fieldName, SORTABLE_TYPES, LIST_LINKS);
        Comparator<E> byField = Comparator.comparing(object -> firstValue(object, columnKeys), RealmQuery::compareValues);
        Comparator<E> order = sortOrder == Sort.DESCENDING ? byField.reversed() : byField;
        orderings.add(objects -> {
            List<E> sorted = new ArrayList<>(objects);
            sorted.sort(order);
            return sorted;
        });
        return this;
    }

    public RealmResults<E> findAll() {
        realm.checkIfValid();
        return new RealmResults<>(realm, clazz, plan());
    }

    /** Runs at once: the results are loaded when returned. */
    /** The results at once; their change listeners hear of the first load, as of an async query's. */
    public RealmResults<E> findAllAsync() {
        return findAll().loadedAsync();
    }

    public E findFirst() {
        List<E> found = plan().get();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return plan().get().size();
    }

    /** Keeps the first object of each value of the field (RealmResults.distinct). */
    RealmQuery<E> distinct(String fieldName) {
        long[] columnKeys = columnKeys(fieldName, SORTABLE_TYPES, LIST_LINKS);
        orderings.add(objects -> {
            Set<Object> seen = new HashSet<>();
            List<E> distinct = new ArrayList<>();
            for (E object : objects) {
                if (seen.add(firstValue(object, columnKeys))) {
                    distinct.add(object);
                }
            }
            return distinct;
        });
        return this;
    }

    /** What the query is now, as a search to run (again) later. */
    private Supplier<List<E>> plan() {
        if (negateNext) {
            throw new IllegalStateException("not() must be followed by a condition");
        }
        List<Predicate<E>> all = List.copyOf(conditions);
        List<UnaryOperator<List<E>>> steps = List.copyOf(orderings);
        return () -> {
            List<E> found = new ArrayList<>();
            for (E object : source.get()) {
                if (all.stream().allMatch(condition -> condition.test(object))) {
                    found.add(object);
                }
            }
            for (UnaryOperator<List<E>> step : steps) {
                found = step.apply(found);
            }
            return found;
        };
    }

    private RealmQuery<E> addCondition(String fieldName, Set<RealmFieldType> types, Predicate<Object> test) {
        long[] columnKeys = columnKeys(fieldName, types, null);
        boolean negate = negateNext;
        negateNext = false;
        conditions.add(object -> table.getPathValues(object, columnKeys).stream().anyMatch(test) != negate);
        return this;
    }

    private long[] columnKeys(String fieldName, Set<RealmFieldType> types, Set<RealmFieldType> forbiddenLinks) {
        return FieldDescriptor.createFieldDescriptor(table, fieldName, types, forbiddenLinks).getColumnKeys();
    }

    private Object firstValue(E object, long[] columnKeys) {
        List<Object> values = table.getPathValues(object, columnKeys);
        return values.isEmpty() ? null : values.get(0);
    }

    @SuppressWarnings("unchecked")
    private static int compareValues(Object first, Object second) {
        if (first == null || second == null) {
            return first == second ? 0 : first == null ? -1 : 1;
        }
        if (first instanceof Number a && second instanceof Number b) {
            return Long.compare(a.longValue(), b.longValue());
        }
        return ((Comparable<Object>) first).compareTo(second);
    }
}
