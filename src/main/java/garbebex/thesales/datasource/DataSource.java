/*
 * Lifecycle pair for data sources: open() before queries, close() after.
 */
package garbebex.thesales.datasource;

public interface DataSource {
    void open();
    void close();
}
