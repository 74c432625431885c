/*
 * Supplies AppSettings both as a ValueSource and as one current item.
 */
package unnamed;

public interface ItemProvider {
    ValueSource<AppSettings> getItems();
    AppSettings getItem();
}
