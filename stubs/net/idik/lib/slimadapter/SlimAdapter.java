// Stand-in for the list adapter library's adapter, on the real RecyclerView.Adapter: one item
// layout, bound by its injector.
package net.idik.lib.slimadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public final class SlimAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int layout;
    private SlimInjector<Object> injector;
    private List<?> items = new ArrayList<Object>();

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    /** Registers the item layout and the injector that binds an item to it. */
    @SuppressWarnings("unchecked")
    public <T> SlimAdapter register(int layout, SlimInjector<T> injector) {
        // Each call replaces the layout and injector, so this stub binds every item with the last
        // ones registered, unlike the library, which keeps one injector per item class and picks
        // it by each item's type.
        this.layout = layout;
        this.injector = (SlimInjector<Object>)injector;
        return this;
    }

    public SlimAdapter attachTo(RecyclerView... views) {
        for (RecyclerView view : views) {
            view.setAdapter(this);
        }
        return this;
    }

    public SlimAdapter updateData(List<?> items) {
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
        final View root = holder.itemView;
        injector.onInject(items.get(position), new IViewInjector<IViewInjector<?>>() {
            @SuppressWarnings("unchecked")
            public <V extends View> IViewInjector<?> with(int id, Action<V> action) {
                action.action((V)root.findViewById(id));
                return this;
            }

            public IViewInjector<?> clicked(int id, View.OnClickListener listener) {
                root.findViewById(id).setOnClickListener(listener);
                return this;
            }
        });
    }
}
