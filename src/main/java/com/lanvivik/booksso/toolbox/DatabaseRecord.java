package com.lanvivik.booksso.toolbox;

import android.support.v4.util.Pair;

import com.orm.SugarRecord;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists of DatabaseRecord children are stored in the child rows through foreignTable, foreignKey
 * and foreignField, which point back to the parent's class name, id and list field name.
 */
public class DatabaseRecord<T> extends SugarRecord<T> implements Serializable {

    protected Long id;
    private Long foreignKey;
    private String foreignTable;
    private String foreignField;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getForeignKey() {
        return foreignKey;
    }

    public void setForeignKey(Long foreignKey) {
        this.foreignKey = foreignKey;
    }

    public String getForeignTable() {
        return foreignTable;
    }

    public void setForeignTable(String foreignTable) {
        this.foreignTable = foreignTable;
    }

    public String getForeignField() {
        return foreignField;
    }

    public void setForeignField(String foreignField) {
        this.foreignField = foreignField;
    }

    /**
     * Single SugarRecord fields are saved first, then the parent, so the parent has an id before
     * each child list is stamped with it.
     */
    @Override
    public synchronized void save() {
        //salvando os atributos do tipo SugarRecord
        persistObjects();
        super.save();
        // The id is copied back from SugarRecord so persistLists writes the new row's id as the
        // foreign key.
        id = super.getId();
        //salvando as listas, atributos relacionados a outros objetos.
        persistLists();
    }

    /**
     * Children are deleted before the parent, while this id can still match their foreign key.
     */
    @Override
    public synchronized void delete() {
        //eliminando as listas
        clearLists();
        //eliminando os relacionamentos 1:1
        deleteObjects();
        super.delete();
    }

    /**
     * Each record is eagerly loaded and then deleted one at a time, so its own lists and linked
     * objects are removed too, unlike a bulk delete.
     */
    public static synchronized <T extends SugarRecord<?>> void deleteAll(Class<T> type) {
        List<T> list = eagerListAll(type);

        if (list != null) {
            for (T obj : list) {
                obj.delete();
            }
        }
    }

    public static synchronized <T extends SugarRecord<?>> void deleteAll(Class<T> type, String whereClause, String... whereArgs) {
        List<T> list = eagerSelect(type, whereClause, whereArgs);

        if (list != null) {
            for (T obj : list) {
                obj.delete();
            }
        }
    }

    public static <T extends SugarRecord<?>> List<T> eagerListAll(Class<T> type) {

        return eagerLoad(SugarRecord.listAll(type), type);
    }

    public static <T extends SugarRecord<?>> List<T> eagerSelect(Class<T> type, String where) {

        return eagerLoad(SugarRecord.find(type, where), type);
    }

    public static <T extends SugarRecord<?>> List<T> eagerSelect(Class<T> type, String where, String... args) {

        return eagerLoad(SugarRecord.find(type, where, args), type);
    }

    /**
     * Matches children by parent id, by the parent's fully qualified class name and by the list
     * field name, the same values persistLists writes.
     */
    public static <T extends SugarRecord<?>> List<T> obterRelacionados(Class<T> type, String attrName, Long foreign, Class classe) {

        return eagerSelect(type, "FOREIGN_KEY = ? and FOREIGN_TABLE = ? and FOREIGN_FIELD = ?", String.valueOf(foreign), classe.getName(), attrName);
    }

    /**
     * Elimina todas as listas do objeto e os objetos que delas fazem parte.
     */
    private void clearLists() {

        //delegando pra deletar todas as listas
        for (Pair<String, List<DatabaseRecord>> pair : getAllLists()) {
            // Lists that are null are left out by getAllLists, so their old children are not
            // deleted here.
            clearList(pair.first, pair.second);
        }
    }

    /**
     * Persiste todas as listas do objeto e os objetos que delas fazem parte.
     */
    private void persistLists() {

        //delegando pra persistir todas as listas
        for (Pair<String, List<DatabaseRecord>> pair : getAllLists()) {

            //removendo os elementos caso existam, para evitar multiplicação.
            clearList(pair.first, pair.second);

            //persistindo os itens da lista.
            for (DatabaseRecord item : pair.second) {

                // Null items in a list are skipped and never stored.
                if (item != null) {
                    item.setForeignTable(getClass().getName());
                    item.setForeignKey(this.id);
                    item.setForeignField(pair.first);
                    item.save();
                }
            }
        }
    }

    /**
     * Persiste todos os atributos do objeto que sao de uma classe que estende SugarRecord.
     */
    private void persistObjects() {

        //delegando pra persistir todos os objetos
        for (SugarRecord obj : getAllSugarRecords(getClass())) {
            obj.save();
        }
    }

    /**
     * Elimina todos os atributos do objeto que sao de uma classe que estende SugarRecord.
     */
    private void deleteObjects() {

        //delegando pra deletar os objetos
        for (SugarRecord obj : getAllSugarRecords(getClass())) {
            obj.delete();
        }
    }

    /**
     * Elimina uma lista de objetos(itens relacionados) vinculados ao objeto pai.
     *
     * @param field field name.
     * @param list  lista de itens relacionados a serem apagados.
     */
    private void clearList(String field, List<DatabaseRecord> list) {
        // The child class is taken from the list field's declared type, so an emptied list, or one
        // starting with null, still has its old rows deleted.
        for (Field listField : getAllListFields(getClass())) {
            if (listField.getName().equals(field)) {
                deleteAll(getClassOfField(listField), "FOREIGN_KEY = ? and FOREIGN_TABLE = ? and FOREIGN_FIELD = ?",
                        String.valueOf(id),
                        getClass().getName(),
                        field);
            }
        }

    }

    /**
     * Metodo generico para carregar todas as listas de uma classe que estenda DatabaseRecord.
     *
     * @param list  lista a ser prenchida com os objetos do banco de dados.
     * @param clazz classe dos objetos-padroes da lista.
     * @return a lista preenchida.
     */
    @SuppressWarnings("unchecked")
    private static <T extends SugarRecord> List<T> eagerLoad(List<T> list, Class<T> clazz) {

        // Loads each list field of every record with one query per record and per field; children
        // are loaded the same way, down the whole tree.
        List<Field> fields = getAllListFields(clazz);

        for (T t : list) {
            for (Field field : fields) {

                try {
                    field.set(t, eagerSelect(getClassOfField(field),
                            "FOREIGN_KEY = ? and FOREIGN_TABLE = ? and FOREIGN_FIELD = ?",
                            String.valueOf(t.getId()),
                            clazz.getName(),
                            field.getName()));
                } catch (IllegalAccessException e) {
                    // An access failure only leaves that list unset; the loop goes on to the next
                    // field.
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * Metodo generio especifico para retornar a classe do tipo dos objetos tratados na lista.
     *
     * @param field field a ser checado.
     * @return classe de tipagem da lista.
     */
    private static Class getClassOfField(Field field) {
        ParameterizedType pType = (ParameterizedType) field.getGenericType();
        // Only works for a field declared with one type argument, such as List<Item>; a raw List
        // fails the cast.
        return (Class) pType.getActualTypeArguments()[0];
    }

    /**
     * Retorna todas as listas do objeto.
     *
     * @return lista contendo todas as listas do objeto.
     */
    @SuppressWarnings("unchecked")
    private List<Pair<String, List<DatabaseRecord>>> getAllLists() {
        List<Pair<String, List<DatabaseRecord>>> result = new ArrayList<>();

        List<Field> fields = getAllListFields(getClass());
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                if (field.get(this) != null) {
                    result.add(new Pair(field.getName(), (List<DatabaseRecord>) field.get(this)));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Retorna todas as propriedades pertencentes a classe informada.
     *
     * @param classe  classe a procurar os fields.
     * @return campos que sao do tipo de algum tipo de lista.
     */
    @SuppressWarnings("unchecked")
    private static List<Field> getAllListFields(Class classe) {
        List<Field> listFields = new ArrayList<>();

        List<Field> fields = getAllFields(classe);
        for (Field field : fields) {
            // Only fields declared exactly as List count; an ArrayList or Collection field is not
            // handled.
            if (field.getType() == List.class) {
                ParameterizedType listType = (ParameterizedType) field.getGenericType();
                Class tClass = (Class) listType.getActualTypeArguments()[0];
                // Only direct subclasses of DatabaseRecord qualify; a grandchild class is not
                // taken as a list item.
                if (tClass.getSuperclass() == DatabaseRecord.class) {
                    field.setAccessible(true);
                    listFields.add(field);
                }
            }
        }

        return listFields;
    }

    /**
     * Retorna todos os SugarRecord filhos, atributos deste que estende DatabaseRecord.
     *
     * @param clazz classe.
     * @return todos os SugarRecord atuais do objeto.
     */
    private List<SugarRecord> getAllSugarRecords(Class clazz) {
        List<SugarRecord> result = new ArrayList<>();

        List<Field> fields = getAllFields(clazz);
        for (Field field : fields) {
            // Walks the superclass fields too, so any SugarRecord-typed field along the hierarchy
            // is saved or deleted with this record.
            if (SugarRecord.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                try {
                    if (field.get(this) != null)
                        result.add((SugarRecord) field.get(this));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private static List<Field> getAllFields(Class<?> type) {
        return getAllFields(new ArrayList<Field>(), type);
    }

    /**
     * Adds the declared fields of each class up to Object, subclass first; fields of the same name
     * in a superclass are kept as separate entries.
     */
    private static List<Field> getAllFields(List<Field> fields, Class<?> type) {
        fields.addAll(Arrays.asList(type.getDeclaredFields()));

        if (type.getSuperclass() != null) {
            getAllFields(fields, type.getSuperclass());
        }

        return fields;
    }
}
