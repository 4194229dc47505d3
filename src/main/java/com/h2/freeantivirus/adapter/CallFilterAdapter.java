/*
 * Lists phone numbers for the call filter, each with a delete icon. A tap on the icon reports the
 * row's position to OnDeleteListener, and the owner removes the number and refreshes the list.
 */
package com.h2.freeantivirus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h2.freeantivirus.R;

import java.util.List;

public class CallFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> numbers;
    private OnDeleteListener deleteListener;

    public CallFilterAdapter(List<String> numbers, OnDeleteListener deleteListener) {
        this.numbers = numbers;
        this.deleteListener = deleteListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_filter, parent, false);

        return new NumberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof NumberViewHolder) {
            final NumberViewHolder numberHolder = (NumberViewHolder) holder;
            numberHolder.numberText.setText(numbers.get(position));
            numberHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time. After a removal the owner must
                    // refresh the list so the remaining rows rebind with their new positions.
                    deleteListener.onDelete(position);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so RecyclerView pools holders per position
        // instead of sharing them across rows.
        return position;
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    private class NumberViewHolder extends RecyclerView.ViewHolder {

        private TextView numberText;
        private ImageView deleteImage;

        NumberViewHolder(View itemView) {
            super(itemView);

            numberText = (TextView) itemView.findViewById(R.id.tvNumber);
            deleteImage = (ImageView) itemView.findViewById(R.id.imgDelete);
        }
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
