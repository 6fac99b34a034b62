/*
 * Shows order rows for the products in a caller-owned list, lets the user tick orders for payment
 * and deletes orders through a remote call. Ticking writes the check flag straight onto each
 * ProductOrderInfo and reports whether every row is ticked to the switch listener. Deleting runs
 * ServiceUtil.deleteOrder on a new thread and posts the outcome to a Handler, which dismisses the
 * shared progress dialog and calls back on the main side. All three listeners are set through
 * setters after construction and must be in place before rows are clicked or a delete finishes,
 * while the SelectGoods callback comes in the constructor and gets the whole list on every
 * getView.
 */
package com.quarolio.driverpartner.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.dangerousgoods.R;
import com.quarolio.dangerousgoods.safety.activity.LoginActivity;
import com.quarolio.driverpartner.BoaoApplication;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.ProductOrderInfo;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class OrderPayAdapter extends BaseAdapter  {
    private deleteAfterListener listener;
    private SelectGoods m_selectGoods;
    private backStatusListener backListener;
    ProgressDialog progressDialog;
    private switchStatusListener mListener;
    private ExecutorService mexecute;
    /**
     * Application singleton, read once in the constructor only to fetch its executor service.
     */
    private BoaoApplication instance = null;
    private Context context;
    /** 传递数据的list */
    private List<ProductOrderInfo> list;
    private LayoutInflater Inflater;
    private String OrderType;
    /**
     * Rebuilt inside getView for each row before it is shown, so its value only reflects the most
     * recently bound row.
     */
    String workType;
    String personId;
    /**
     * Created without a looper argument, so it delivers on the looper of the thread that builds
     * the adapter, which lets the delete thread reach the UI through sendMessage. what 1 carries a
     * Bundle with the deleted position and a jump flag; what 2 carries nothing.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog is dismissed first whatever the outcome, pairing with the show
            // done before the delete thread starts.
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            switch (msg.what){
                case 1:
                    Bundle bundle = (Bundle)msg.obj;
                    Toast.makeText(context,"删除成功",Toast.LENGTH_SHORT).show();
                    // The owner removes the row at this position; the adapter itself neither
                    // changes the list nor calls notifyDataSetChanged here.
                    listener.deleteListener(bundle.getInt("position"));
                    // When the deleted order was in use, the back listener is told first and then
                    // a dialog sends the user to LoginActivity with fromOrder set, both from its
                    // button and when it is cancelled.
                    if(bundle.getBoolean("jump")) {
                        backListener.backListener(true);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("删除该周期，需要重新登录")
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        intent.putExtra("fromOrder", true);
                                        context.startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("fromOrder", true);
                                context.startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        // Touching outside cannot close the dialog, so it ends only through the
                        // button or a cancel such as the back key, and both start the login
                        // screen.
                        builder.show().setCanceledOnTouchOutside(false);
                    }
                    break;

                case 2:
                    Toast.makeText(context,"删除失败",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * 构造函数
     *
     * @param context
     * @param list
     */
    public OrderPayAdapter(Context context,String orderType, List<ProductOrderInfo> list, String personId,SelectGoods selectGoods) {
        this.context = context;
        Inflater = LayoutInflater.from(context);
        OrderType= orderType;
        m_selectGoods = selectGoods;
        this.list = list;
        progressDialog =  ProgressDialog.createDialog(context);
        progressDialog .setCanceledOnTouchOutside(false);
        instance = BoaoApplication.getInstance();
        mexecute = instance.getExecutorService();
        this.personId = personId;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int i) {
        return list.get(i);
    }

    public long getItemId(int i) {
        return i;
    }
    /**
     * Ticking all only ticks orders that allow online payment and leaves the others as they were,
     * while unticking clears every order. No redraw is triggered here, so the caller must call
     * notifyDataSetChanged. Example: flags allow [true, false] become check [true, unchanged] for
     * isAll true and [false, false] for false.
     */
    public void setChecked(boolean isAll){
        if(isAll)
        {
            for(int i = 0; i < list.size(); i++){
                if (list.get(i).isAllowFrontPay() ){
                    list.get(i).setCheck(isAll);
                }
            }
        }else {
            for(int i = 0; i < list.size(); i++){

                    list.get(i).setCheck(isAll);

            }
        }
    }
    /**
     * Reuses the recycled view and its tagged holder when one is given, inflating
     * layout_order_adapter only when view is null.
     */
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = Inflater.inflate(R.layout.layout_order_adapter, null);
            holder.title = (TextView) view.findViewById(R.id.title_lesson);
            holder.address = (TextView) view.findViewById(R.id.address);
            holder.educationAddress = (TextView) view.findViewById(R.id.education_address);
            holder.certificate = (TextView) view.findViewById(R.id.certificate);
            holder.language = (TextView) view.findViewById(R.id.languageType);
            holder.money = (TextView) view.findViewById(R.id.order_money);
            holder.checkBox = (ImageView)view.findViewById(R.id.checkbox);
            holder.delete = (Button)view.findViewById(R.id.delete_order);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Type "1" hides the delete button and check image with INVISIBLE, so they keep their
        // space in the row.
        if(OrderType.equals("1")){
            holder.delete.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
        }else {
            holder.delete.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
        }
        holder.title.setText(list.get(i).getProductName());
        // The address shows the city followed by the province, separated by a comma.
        holder.address.setText(list.get(i).getCityName()+","+list.get(i).getProvinceName());
        holder.educationAddress.setText("继续教育机构:"+list.get(i).getDepartName());
        // A work id of 1 selects one certificate label; every other id, including 0, selects the
        // second.
        if(list.get(i).getWorkId()==1){
            workType="驾驶员";
        }else {
            workType="押运员";
        }
        holder.certificate.setText("从业资格证:"+workType);
        holder.language.setText("语言:"+list.get(i).getStudyLanguageType());
        holder.money.setText("￥"+list.get(i).getOrderAllCost());
        if(list.get(i).isCheck){

            holder.checkBox.setImageResource(R.drawable.select_pay);
        }else {
            holder.checkBox.setImageResource(R.drawable.unselect_pay);
        }

        // Final copy of the holder so the click listener can update this row's check image.
        final ViewHolder finalHolder1 = holder;
        // Position i is captured when the row is bound; the listener is replaced each time the
        // recycled view is bound again, so it follows the row's current item.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    if(list.get(i).isAllowFrontPay()) {
                        if(list.get(i).isCheck){
                            finalHolder1.checkBox.setImageResource(R.drawable.unselect_pay);
                            list.get(i).setCheck(false);
                        }else {
                            finalHolder1.checkBox.setImageResource(R.drawable.select_pay);
                            list.get(i).setCheck(true);
                        }
                    } else {
                        finalHolder1.checkBox.setImageResource(R.drawable.unselect_pay);
                        list.get(i).setCheck(false);
                        Toast.makeText(context,"不支持在线购买，请联系机构",Toast.LENGTH_SHORT).show();
                    }
                // Reports the all-ticked state after every click, then redraws so every row's
                // image matches the flags.
                mListener.switchListener(getIsCheckedAll());
                notifyDataSetChanged();
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确定删除?")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                    // Shows the progress dialog before starting the thread; the
                                    // handler dismisses it whichever message arrives.
                                    if(!progressDialog.isShowing()){
                                        progressDialog.show();
                                    }
                                    //删除
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Message msg = new Message();

                                            // Runs on the background thread and reads list.get(i)
                                            // there, so the list must still hold this order at
                                            // position i when the thread runs. The order's id,
                                            // work id, the person id and its in-use flag go to the
                                            // service.
                                            CommonData returnData = ServiceUtil.deleteOrder(list.get(i).getId(),list.get(i).getWorkId(), personId,list.get(i).IsUsing);
                                            Bundle bundle = new Bundle();
                                                if(returnData.isSuccess())
                                                {
                                                    msg.what = 1;
                                                    // The jump flag carries the order's in-use state so
                                                    // the handler knows to send the user back to login.
                                                    bundle.putBoolean("jump",list.get(i).isUsing());
                                                    bundle.putInt("position",i);
                                                    msg.obj = bundle;
                                                }else{
                                                    msg.what = 2;

                                                }
                                                // Both outcomes go to the handler; only what 1 has a
                                                // Bundle in obj.
                                                handler.sendMessage(msg);
                                            }



                                    });
                                    thread.start();

                               }
                        });
                builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

            }
        });
        // Hands the whole list to the selection callback each time any row is bound, so the owner
        // sees the current check flags after every redraw.
        m_selectGoods.selectGoodsList(list);
        return view;
    }
    public static class ViewHolder {
        TextView title;
        TextView address;
        TextView educationAddress;
        TextView certificate;
        TextView language;
        TextView money;
        ImageView checkBox;
        Button delete;
    }
    /**
     * Returns true only when every order is ticked; an empty list returns true because the loop
     * never runs. Once one unticked order is met the flag stays false: flags [true, false, true]
     * give false.
     */
    public boolean getIsCheckedAll(){
        boolean isCheckAll = true;
        for(int i = 0; i < list.size(); i++){
            if(isCheckAll && list.get(i).isCheck){
                isCheckAll = true;
            }else {
                isCheckAll = false;
            }
        }
        return isCheckAll;
    }
    /**
     * 删除后回调
     */
    public interface deleteAfterListener{
        /**
         * Called on the handler's thread with the position of the order the server deleted.
         */
        void deleteListener(int position);
    }
    /**
     * 回到登录页回调
     */
    public interface backStatusListener{
        /**
         * Called with true just before the login dialog appears after deleting an order that was
         * in use.
         */
        void backListener(boolean status);
    }
    /**
     * 全选后回调，
     */
    public interface switchStatusListener{
        /**
         * Receives the result of getIsCheckedAll after each check-image click.
         */
        void switchListener(boolean status);
    }
    public interface SelectGoods{
        void selectGoodsList(List<ProductOrderInfo> productOrder);
    }
    /**
     * Must be set before any delete succeeds, since the handler calls this listener on success.
     */
    public void setOnDeleterListener(deleteAfterListener listener)
    {
        this.listener = listener;
    }

    public void setOnBackStatusListener(backStatusListener listener){
        this.backListener = listener;
    }
    /**
     * Must be set before any check image is clicked, since each click calls it.
     */
    public void setStatusListener(switchStatusListener listener){
        this.mListener = listener;
    }
}
