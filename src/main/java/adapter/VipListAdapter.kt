/*
 * Shows each plan as a text row coloured by its selection flag, and a tap moves the single
 * selection before passing the plan on. DiffUtil treats rows with the same productName as one row,
 * so productName should be unique across plans.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.example.shortplay.R
import com.example.shortplay.model.local.model.VipListModel

/** A tapped plan becomes the only selected one, then [onClick] gets it. */
class VipListAdapter(private val onClick: (VipListModel) -> Unit) :
    ListAdapter<VipListModel, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<VipListModel>() {
        override fun areItemsTheSame(oldItem: VipListModel, newItem: VipListModel) =
            oldItem.productName == newItem.productName

        override fun areContentsTheSame(oldItem: VipListModel, newItem: VipListModel) = oldItem == newItem
    }) {

    // The row layout's root must be a TextView, because onBindViewHolder casts itemView to one.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_vip_list, parent, false)
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder.itemView as TextView).apply {
            text = item.title
            setBackgroundColor(if (item.isSelected) 0xFFF5C16C.toInt() else 0xFF2E2E40.toInt())
            setTextColor(if (item.isSelected) 0xFF3A2A10.toInt() else 0xFFFFFFFF.toInt())
            setOnClickListener {
                // isSelected is changed on the shared items themselves, matched by identity, and
                // no new list is submitted. Because of that, every row is rebound by
                // notifyDataSetChanged so that its colours are repainted.
                currentList.forEach { it.isSelected = it === item }
                notifyDataSetChanged()
                onClick(item)
            }
        }
    }
}
