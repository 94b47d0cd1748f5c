// Stand-in for the list adapter library's adapter, under its shrunk name, on the real
// RecyclerView.Adapter: one item layout, bound by its injector.
package c.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class b_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int layout;
    private c_2<Object> injector;
    private List<?> items = new ArrayList<Object>();

    public static b_2 d() {
        return new b_2();
    }

    /** Registers the item layout and the injector that binds an item to it. */
    @SuppressWarnings("unchecked")
    public <T> b_2 a(int layout, c_2<T> injector) {
        this.layout = layout;
        this.injector = (c_2<Object>)injector;
        return this;
    }

    public b_2 a(RecyclerView... views) {
        for (RecyclerView view : views) {
            view.setAdapter(this);
        }
        return this;
    }

    public b_2 a(List<?> items) {
        this.items = items;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        injector.a(items.get(position), new c.a.a.a.c.b_2<c.a.a.a.c.b_2<?>>(holder.itemView));
    }
}
