/*
 * Supplies the rows of a spinner that lists approving managers, reading each approver from the
 * list given at construction instead of the ArrayAdapter's own storage, which is why the count,
 * item and id lookups are overridden. The collapsed view and the dropdown rows are filled the same
 * way through two different bindings. A negative id shows the not-yet-assigned text in place of
 * the name, and a non-empty email is shown in parentheses. Recycled rows are rebound rather than
 * inflated again.
 */
package com.lordedex.massiv.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import app.ui.binding.ManagerApproverDropdownItemBinding
import app.ui.binding.ManagerApproverItemBinding
import com.gigcarshare.R
import com.lordedex.api.impl.responses.businesstobusiness.ApproverManager

class ApproverSpinnerAdapter(context: Context, listValues: List<ApproverManager>) :
    ArrayAdapter<ApproverManager>(context, R.layout.manager_approver_spinner_item) {

    private val listValues: List<ApproverManager>
    /**
     * Both binding fields hold only the binding of whichever row was filled last; each getView or
     * getDropDownView call reassigns them before using them.
     */
    private lateinit var approverSpinnerItemBinding: ManagerApproverItemBinding
    private lateinit var approverSpinnerDropdownItemBinding: ManagerApproverDropdownItemBinding

    init {
        this.listValues = listValues
    }

    override fun getItemId(position: Int): Long {
        // The id comes from the approver's hash code, so two approvers with equal hash codes get
        // the same id.
        return listValues[position].hashCode().toLong()
    }

    override fun getDropDownView(
        position: Int, convertView: View?,
        parent: ViewGroup
    ): View {
        var row = convertView
        if (row == null) {
            approverSpinnerDropdownItemBinding = ManagerApproverDropdownItemBinding.inflate(
                LayoutInflater.from(context), parent, false)

            row = approverSpinnerDropdownItemBinding.root
        } else {
            approverSpinnerDropdownItemBinding = ManagerApproverDropdownItemBinding.bind(row)
        }

        // A negative id marks a placeholder entry; for example, id -1 shows the not-yet-assigned
        // string instead of the first and last name.
        if (listValues[position].id < 0) {
            approverSpinnerDropdownItemBinding.nameText.text = context.getString(R.string.b2b_not_yet_assigned)
        } else {
            approverSpinnerDropdownItemBinding.nameText.text = "${listValues[position].firstName} ${listValues[position].lastName}"
        }

        // An empty email clears the text explicitly, because a recycled row would otherwise keep
        // the previous approver's email.
        if (listValues[position].email.length > 0) {
            approverSpinnerDropdownItemBinding.emailText.text = "(" + listValues[position].email + ")"
        } else {
            approverSpinnerDropdownItemBinding.emailText.text = ""
        }

        return row!!
    }

    override fun getCount(): Int {
        return listValues.size
    }

    override fun getItem(position: Int): ApproverManager {
        return listValues[position]
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        var row = convertView
        if (row == null) {

            approverSpinnerItemBinding = ManagerApproverItemBinding.inflate(
                LayoutInflater.from(context), viewGroup, false)
            row = approverSpinnerItemBinding.root
        } else {
            approverSpinnerItemBinding = ManagerApproverItemBinding.bind(row)
        }

        if (listValues[position].id < 0) {
            approverSpinnerItemBinding.nameText.text = context.getString(R.string.b2b_not_yet_assigned)
        } else {
            approverSpinnerItemBinding.nameText.text = "${listValues[position].firstName} ${listValues[position].lastName}"
        }

        if (listValues[position].email.length > 0) {
            approverSpinnerItemBinding.emailText.text = "(" + listValues[position].email + ")"
        } else {
            approverSpinnerItemBinding.emailText.text = ""
        }

        return row!!
    }
}
