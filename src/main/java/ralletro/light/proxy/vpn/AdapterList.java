/*
 * A generic RecyclerView adapter over a list supplied by the caller. Subclasses give the text of a
 * row and may style it, while this class inflates the rows, fills the name view and routes taps.
 * The list is kept by reference, so later changes to it show only after the adapter is notified.
 * bindRow runs after the name is set, on every bind.
 */
package ralletro.light.proxy.vpn;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Rows of the layout item_list, one name each. A tap on a row goes to the listener set last.
 */
public abstract class AdapterList<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Listener<T> {
        void onItemClick(View view, T obj, int pos);
    }

    protected final Context ctx;
    private final List<T> items;
    private Listener<T> mOnItemClickListener;

    public AdapterList(Context context, List<T> items) {
        this.ctx = context;
        this.items = items;
    }

    protected void setListener(Listener<T> listener) {
        mOnItemClickListener = listener;
    }

    protected abstract String getName(T item);

    /** Lets a subclass style the row of an item. */
    protected void bindRow(View row, T item) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An anonymous holder, since the base class is abstract and rows keep no fields. The name
        // view is looked up again on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final T obj = items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.name)).setText(getName(obj));
        bindRow(holder.itemView, obj);
        // Each bind sets a new click listener over the old one, so a recycled row reports its
        // current item, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap made before any listener is set is ignored.
                if (mOnItemClickListener != null) {
                    // The position is read at tap time and may differ from the bind-time position
                    // after items move. It is NO_POSITION (-1) while the adapter is mid-update.
                    mOnItemClickListener.onItemClick(view, obj, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
