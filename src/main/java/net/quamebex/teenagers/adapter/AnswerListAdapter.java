/*
 * Shows the answer choices of a question as check boxes, each ticked according to its item's
 * isSelect flag. Rows reuse their views through a Holder kept in the view's tag.
 */
package net.quamebex.teenagers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.AnswerList;

/**
 * 青年节对白 答案选项列表
 */
public class AnswerListAdapter extends BaseAdapter {
    private Context mContext;
    private List<AnswerList> list;

    public AnswerListAdapter(Context mContext, List<AnswerList> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getView never reads it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row is inflated only when no recycled view is passed in.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_answer, null);
            holder = new Holder();
            holder.cbChoice = (CheckBox) convertView.findViewById(R.id.cbChoice);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The check box only shows the choice: the list's item click sets isSelect and refreshes.
        AnswerList answer = list.get(position);
        holder.cbChoice.setText(answer.getTitle());
        // Setting the checked state on every bind stops a recycled row from keeping the tick of
        // the item it showed before.
        holder.cbChoice.setChecked(answer.isSelect());
        return convertView;
    }

    private static class Holder {
        CheckBox cbChoice;
    }
}
