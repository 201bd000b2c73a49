/*
 * Generic contract for saving, deleting, fetching one item and listing all.
 */
package eu.solrivex.mobile.repositories;

import java.util.List;

public interface IRepository<T> {

    boolean save(T item);

    boolean delete(T item);

    T getById();

    List<T> getAll();
}
