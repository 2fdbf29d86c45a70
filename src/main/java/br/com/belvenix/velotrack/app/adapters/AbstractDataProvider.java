package br.com.belvenix.velotrack.app.adapters;

/**
 * A list of draggable rows: what DragGridViewAdapter reads and moves.
 */
public abstract class AbstractDataProvider {

    public static abstract class Data {
        public abstract long getId();

        public abstract int getViewType();
    }

    public abstract int getCount();

    public abstract Data getItem(int index);

    /**
     * Both positions index the list as it stands before the move; getItem(toPosition) afterwards
     * gives the moved row.
     */
    public abstract void moveItem(int fromPosition, int toPosition);
}
