/*
 * Shows planned leave requests as a RecyclerView list, one row per model in the list passed to the
 * constructor. Each bind cuts the three date strings down to their first space-separated token,
 * picks a status dot and hides the employee name when it repeats the row above. It also attaches a
 * click listener that opens ReadOnlyApplyForLeaves with the request's status, its ids and both
 * dates reformatted by format and format2.
 */
package com.galbenia.peopleapp.LeavePlanner.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbenia.peopleapp.LeavePlanner.model.ViewPlannedLeaveModel;
import com.galbenia.peopleapp.R;
import com.galbenia.peopleapp.ui.activities.ReadOnlyApplyForLeaves;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ViewPlannedLeaveAdapter extends RecyclerView.Adapter<ViewPlannedLeaveAdapter.ViewHolder> {

    List<ViewPlannedLeaveModel> data;

    LayoutInflater mInflater;
    Context context;

    // data is passed into the constructor
    public ViewPlannedLeaveAdapter(Context context, List<ViewPlannedLeaveModel> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_view_planned_leave, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // Each date is split on spaces and only token 0 is shown, e.g. "03/15/24 10:30" becomes
        // "03/15/24"; a string with no space is shown whole.
        ViewPlannedLeaveModel po = data.get(position);
        String sfrom_date = po.dateFrom;
        String[] ssfrom = sfrom_date.split(" ");
        String sTo_date = po.dateTo;
        String[] ssTo = sTo_date.split(" ");
        String sSDate = po.leaveSubmitDate;
        String[] sLsDate = sSDate.split(" ");


        holder.tvUserName.setText(po.employeeName);
        holder.tvLeaveType.setText(po.leaveType);
        holder.leaveSubmitDate.setText(sLsDate[0]);
        holder.tvStartDate.setText(ssfrom[0]);
        holder.tvEndDate.setText(ssTo[0]);

        // Matching is exact and case-sensitive: Pending and Submitted share the yellow dot, and
        // Cancelled and Rejected share the red one. Any other value sets no image, so a recycled
        // holder keeps the dot it showed before.
        if(po.approvalStatus.equals("Pending"))
        {
            holder.imgStatus.setImageResource(R.drawable.yellow_dot);
        }else if(po.approvalStatus.equals("Approved"))
        {
            holder.imgStatus.setImageResource(R.drawable.green_dot);
        }else if(po.approvalStatus.equals("Cancelled"))
        {
            holder.imgStatus.setImageResource(R.drawable.red_dot);
        }else if(po.approvalStatus.equals("Submitted"))
        {
            holder.imgStatus.setImageResource(R.drawable.yellow_dot);
        }
        else if(po.approvalStatus.equals("Rejected"))
        {
            holder.imgStatus.setImageResource(R.drawable.red_dot);
        }
        // the name is shown only on the first row of each employee's group
        if(position>0 && data.get(position).employeeName.equals(data.get(position-1).employeeName))
            {
                holder.tvUserName.setVisibility(View.GONE);
            }
            else {
                holder.tvUserName.setVisibility(View.VISIBLE);
            }

            // The listener is replaced on every bind and captures this row's model and split
            // dates, so a recycled view opens the request it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ReadOnlyApplyForLeaves.class);
                    // Both status keys carry the same value, and approval is always "no" from this
                    // list.
                    intent.putExtra("RequestStatus",po.approvalStatus);
                    intent.putExtra("ReqStatus",po.approvalStatus);
                    intent.putExtra("approval","no");
                    intent.putExtra("DataID", po.leaveRequestId);
                    intent.putExtra("ReqID", po.empId);
                    intent.putExtra("sDate", format(ssfrom[0]));
                    intent.putExtra("eDate", format(ssTo[0]));
                    intent.putExtra("ssDate", format2(ssfrom[0]));
                    intent.putExtra("eeDate", format2(ssTo[0]));
                    context.startActivity(intent);
                }
            });

    }

    /**
     * Parses an MM/dd/yy date and rewrites it as dd MMM, yyyy, e.g. "03/15/24" gives "15 Mar,
     * 2024" with month names from the default locale. If parsing fails, the stack trace is printed
     * and an empty string is returned, so the extra is empty rather than absent.
     */
    public String format(String inputDate)
    {
        SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yy");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM, yyyy");
        String outputText ="";
        try {
            Date date = inputFormat.parse(inputDate);
            outputText = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputText;
    }
    /**
     * Gives the same output as format for the same input; its result fills the ssDate and eeDate
     * extras.
     */
    public String format2(String inputDate)
    {
        SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yy");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM, yyyy");
        String outputText ="";
        try {
            Date date = inputFormat.parse(inputDate);
            outputText = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputText;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return data.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserName,leaveSubmitDate,tvStartDate,tvEndDate,tvLeaveType;
        ImageView imgStatus;


        public ViewHolder(View itemView) {
            super(itemView);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            tvStartDate = itemView.findViewById(R.id.tvStartDate);
            tvEndDate = itemView.findViewById(R.id.tvEndDate);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            leaveSubmitDate = itemView.findViewById(R.id.leaveSubmitDate);
            tvLeaveType = itemView.findViewById(R.id.tvLeaveType);

        }

    }

    // convenience method for getting data at click position
    public ViewPlannedLeaveModel getProduct(int id) {
        return data.get(id);
    }
}
