/*
 * Fragment showing one AnimationProgram, where the user can register for it or change a
 * registration. The program arrives through CoreDataStorage.passedIntentData, which the list row
 * sets before navigating. onViewCreated copies it into animation, then setupDetail fills the
 * image, texts, age, dynamic content and register button. Registering hands the same program to
 * RegisterScreen through passedIntentData. The result returns in onActivityResult, which stores
 * the new registration and relabels the button.
 */
package nl.eltatro.core.controller.more.program

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import nl.eltatro.R
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.helper.recreatheek
import nl.eltatro.core.model.AnimationProgram
import nl.eltatro.core.model.PendingRegistration
import nl.alverex.api.Router
import nl.alverex.controller.LanguageHelper
import nl.alverex.view.TranslatableButton
import nl.alverex.wemalibrary.ApplicationFragment
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.DynamicContentAdapter
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.loadImage
import nl.alverex.wemalibrary.openFullScreen

class ProgramDetail: ApplicationFragment(){

    /**
     * Taken from passedIntentData only while uninitialised, so a re-created view on the same
     * fragment instance keeps its program even if passedIntentData changed meanwhile.
     */
    lateinit var animation: AnimationProgram
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Same source check as ProgramAdapter, and setupDetail looks up the same ids in either
        // layout.
        return if (CoreDataStorage.homeResponse.animationSource == recreatheek){
            inflater.inflate(R.layout.program_detail_recreatheek, null)
        }else{
            inflater.inflate(R.layout.program_detail, null)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!this::animation.isInitialized){
            // The unsafe cast throws if passedIntentData holds anything other than an
            // AnimationProgram when the view is first created.
            animation = CoreDataStorage.passedIntentData as AnimationProgram
        }
        globalContext.setupToolbar(requireView().findViewById<Toolbar>(R.id.toolbar))
        globalContext.showBackButton()
        globalContext.setTitle("")
        setupDetail()
    }

    fun setupDetail(){
        // The image shows attachment 0, but a tap opens the whole attachment list full screen.
        // With no attachments the image view is left as inflated and gets no listener.
        if (animation.attachments.stringarray.isNotEmpty()){
            requireView().findViewById<ImageView>(R.id.img).loadImage(Router.getMediaUrl(animation.attachments.stringarray[0]))
            requireView().findViewById<ImageView>(R.id.img).setOnClickListener {
                requireView().findViewById<ImageView>(R.id.img).openFullScreen(animation.attachments.stringarray)
            }
        }
        requireView().findViewById<TextView>(R.id.time).text = animation.time.string
        requireView().findViewById<TextView>(R.id.default_title).text = animation.title.string
        requireView().findViewById<TextView>(R.id.location).text = animation.location.string

        if (animation.age_filter.stringarray.isNotEmpty()){
            // Same first-id lookup as the list rows. With no age_filter entries the age label
            // keeps its layout text.
            var filter = CoreDataStorage.animationProgram.ageFilter.find { it._id == animation.age_filter.stringarray[0] }

            requireView().findViewById<TextView>(R.id.age).text = filter?.name?.string

        }
        requireView().findViewById<RecyclerView>(R.id.content_list).layoutManager =
            LinearLayoutManager(globalContext)

        requireView().findViewById<RecyclerView>(R.id.content_list).adapter =
            DynamicContentAdapter(animation.dynamic_content.content)

        // The button is relabelled only when a registration exists. Visibility is only ever
        // switched on here, so otherwise the layout's default applies.
        if (animation.registration != null){
            requireView().findViewById<TranslatableButton>(R.id.register_btn).text =
                LanguageHelper.translations["program_change_registration_btn"].toString()
        }

        if (animation.registration_required.boolean){
            requireView().findViewById<TranslatableButton>(R.id.register_btn).visibility = View.VISIBLE
        }

        requireView().findViewById<TranslatableButton>(R.id.register_btn).setOnClickListener {
            // With no registration, RegisterScreen opens directly. With one, amount decides the
            // branch. For example, 12.5 shows the already-paid alert, while 0.0 reopens
            // RegisterScreen.
            if (animation.registration == null){
                CoreDataStorage.passedIntentData = animation
                // Request code 201, the same value used in the other branch.
                startActivityForResult(Intent(globalContext, RegisterScreen::class.java), 201)

            }else{
                // An existing registration can only be changed when nothing was paid
                if (animation.amount.double > 0){
                    DialogHelper.showOkAlertDialog(
                        LanguageHelper.translations["program_already_paid_dialog"].toString()
                    )

                }else{
                    CoreDataStorage.passedIntentData = animation
                    startActivityForResult(Intent(globalContext, RegisterScreen::class.java), 201)

                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The incoming resultCode, not requestCode, is compared with 201. RegisterScreen's result
        // is taken only when it finishes with that code and returns data.
        if (resultCode == 201){
            if (data != null) {
               // The registration extra is JSON parsed into a PendingRegistration. From then on,
               // taps on the button go through the paid/unpaid check.
               animation.registration = Gson().fromJson(data.getStringExtra("registration"), PendingRegistration::class.java)
              requireView().findViewById<TranslatableButton>(R.id.register_btn).text =
                  LanguageHelper.translations["program_change_registration_btn"].toString()
            }
        }
    }

}
