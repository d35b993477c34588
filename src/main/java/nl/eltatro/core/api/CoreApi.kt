/*
 * Wraps every backend request the app makes for home content, news, the animation program and its
 * registration and checkout, and two booking back ends, one of which is session based. Each method
 * builds a string map whose "module" and "action" keys select the backend operation, then hands it
 * to ApiHelper with a callback. On success, several methods store the parsed result in the shared
 * CoreDataStorage before invoking the caller's completion handler. The session-based calls read a
 * session token from shared preferences; when the backend reports an expired session they log in
 * again with the stored credentials and then repeat themselves with the same arguments. Failures
 * either show a snackbar or end silently without calling the completion handler.
 */
package nl.eltatro.core.api

import android.content.Intent
import com.google.gson.Gson
import nl.eltatro.core.controller.more.booking.stratech.LoginStratechScreen
import nl.eltatro.core.helper.CoreDataStorage
import nl.eltatro.core.model.AnimationProgramResponse
import nl.eltatro.core.model.Booking
import nl.eltatro.core.model.BookExtras
import nl.eltatro.core.model.DetailedBooking
import nl.eltatro.core.model.ExtraBookingItem
import nl.eltatro.core.model.HomeResponse
import nl.eltatro.core.model.LoginResponse
import nl.eltatro.core.model.Member
import nl.eltatro.core.model.News
import nl.eltatro.core.model.NameRegisterObject
import nl.eltatro.core.model.Profile
import nl.eltatro.core.model.Reservation
import nl.eltatro.core.model.SpotsLeftModel
import nl.eltatro.core.model.UserData
import nl.eltatro.core.model.Vehicle
import nl.renravel.model.CheckoutResponse
import nl.renravel.model.CheckoutStatus
import nl.alverex.api.ApiHelper
import nl.alverex.controller.LanguageHelper
import nl.alverex.wemalibrary.DeviceProfileHelper
import nl.alverex.wemalibrary.DialogHelper
import nl.alverex.wemalibrary.INFO
import nl.alverex.wemalibrary.SharedPreferenceHelper
import nl.alverex.wemalibrary.globalContext
import nl.alverex.wemalibrary.showSnackbar

/**
 * Holds no fields of its own: shared state lives in CoreDataStorage and SharedPreferenceHelper, so
 * each call's behaviour depends on what earlier calls stored there.
 */
object CoreApi {

    /**************************************************************************************
     *
     * REPRESENTATION home from backend
     *
     **************************************************************************************/

    fun getHomeCall(completionHandler : () -> Unit) {
        // Completion fires only when the response parses as HomeResponse with non-null data;
        // otherwise nothing is stored and the handler is never called, so callers must not rely on
        // it to end a loading state.
        val params = HashMap<String, String>()
        params["module"] = "Home"
        params["action"] = "getForApp"
        params["language"] = LanguageHelper.getCurrentLanguage()
        ApiHelper.doCustomCall(params, HomeResponse::class.java) {
            if (it is HomeResponse) {
                if (it.data != null) {
                    // Later calls read this stored home data, for example getAllAnimationProgram
                    // takes its module name from it.
                    CoreDataStorage.homeResponse = it.data!!
                    completionHandler.invoke()
                }
            }
        }
    }

    /**************************************************************************************
     *
     *  REPRESENTATION news from backend
     *
     **************************************************************************************/

    fun getAllNews(completionHandler : () -> Unit) {
        val params = HashMap<String, String>()
        params["module"] = "News"
        params["action"] = "getAllForApp"
        params["language"] = LanguageHelper.getCurrentLanguage()
        // doRegularCall hands back a generic result; a null error is treated as success, and any
        // error is dropped without a message or callback.
        ApiHelper.doRegularCall(params) {
            if (it.error == null) {
                // Parses the items into a News array and replaces the whole cached list rather
                // than merging with it.
                CoreDataStorage.news = it.data.getItems(Array<News>::class.java).toList()
                completionHandler.invoke()
            }
        }
    }

    /**************************************************************************************
     *
     *  REPRESENTATION animation program from backend
     *
     **************************************************************************************/

    fun getAllAnimationProgram(completionHandler : () -> Unit) {
        val params = hashMapOf<String, String>()
        // Unlike the other calls, the module name is not fixed here but comes from animationSource
        // in the stored home response, so the result depends on home data already stored by
        // getHomeCall.
        params["module"] = CoreDataStorage.homeResponse.animationSource
        params["action"] = "getAnimationProgram"
        params["language"] = LanguageHelper.getCurrentLanguage()
        params["userID"] = DeviceProfileHelper.getProfileId()

        // The week filter is optional shared state; when it is null no date range is sent and the
        // backend applies its own default range.
        if (CoreDataStorage.selectedWeekFilter != null) {
            params["startDate"] = CoreDataStorage.selectedWeekFilter!!.startDate
            params["endDate"] = CoreDataStorage.selectedWeekFilter!!.endDate
        }

        ApiHelper.doCustomCall(params, AnimationProgramResponse::class.java) {
            if (it is AnimationProgramResponse) {
                if (it.data != null) {
                    // Overwrites the cached program for the current filter; a response without
                    // data leaves the previous program in place.
                    CoreDataStorage.animationProgram = it.data!!
                    completionHandler()
                }
            }
        }
    }

    /**************************************************************************************
     *
     *  GETTING SPOTS LEFT AT ANIMATION PROGRAM
     *
     **************************************************************************************/


    fun getSpotsLeft(id: String, runTimeId: String, date: String,
                     completionHandler: (spotsLeft: Int) -> Unit) {
        val params = hashMapOf<String, String>()
        params["module"] = "AnimationProgram"
        params["action"] = "getSpotsLeftForDate"
        params["language"] = LanguageHelper.getCurrentLanguage()
        params["id"] = id
        params["runTimeID"] = runTimeId
        params["date"] = date

        // Returns no cached state: the spot count goes straight to the caller and only when the
        // response has data.
        ApiHelper.doCustomCall(params, SpotsLeftModel::class.java) {
            if (it is SpotsLeftModel) {
                if (it.data != null) {
                    // The handler receives the raw integer, so deciding whether zero or fewer
                    // spots blocks registration is left to the caller.
                    completionHandler(it.data!!.spots_left)
                }
            }
        }
    }

    /**************************************************************************************
     *
     * APPLY FOR ANIMATION PROGRAM
     *
     **************************************************************************************/

    fun registerForAnimation(runtimeId: String, registerDate: String, campId: String
                             , phone: String, email: String, persons: List<NameRegisterObject>,
                             completionHandler: () -> Unit) {
        // Registers the listed persons for one runtime of a program on a given date, tied to this
        // device's profile id as userID.
        val params = HashMap<String, String>()
        params["module"] = "AnimationProgram"
        params["action"] = "register"
        params["runTimeID"] = runtimeId
        params["registrationDate"] = registerDate
        params["userID"] = DeviceProfileHelper.getProfileId()
        params["campID"] = campId
        params["phone"] = phone
        params["email"] = email
        // The person list is sent as a single JSON string parameter, since every request value
        // must be a String.
        params["persons"] = Gson().toJson(persons)
        ApiHelper.doRegularCall(params) {
            if (it.error == null) {
                completionHandler.invoke()
            } else {
                // The backend error code is used as a key into the translation map to build the
                // snackbar text, so the message follows the app's language.
                showSnackbar(LanguageHelper.getTranslations()[it.error!!].toString(), INFO)
            }
        }
    }

    /**************************************************************************************
     *
     * CHECKOUT URL
     *
     **************************************************************************************/

    fun getPaymentUrl(personCount: String, amount: String, campId: String
                      , animationProgramDate: String, reference: String
                      , runtimeId: String, registerDate: String
                      , phone: String, email: String
                      , persons: List<NameRegisterObject>,
                      completionHandler: (CheckoutResponse) -> Unit) {
        // Requests a checkout for a paid registration; the caller gets the CheckoutResponse data,
        // presumably to open the payment page and later poll getCheckoutStatus with the checkout
        // id.
        val params = HashMap<String, String>()
        params["module"] = "AnimationProgram"
        params["action"] = "getCheckoutURL"
        params["personCount"] = personCount
        params["amount"] = amount
        params["registration_reference"] = reference
        params["animationProgramDate"] = animationProgramDate
        params["runTimeID"] = runtimeId
        params["registrationDate"] = registerDate
        params["language"] = LanguageHelper.getCurrentLanguage()
        // userID here comes from the stored DEVICE_TOKEN_ID preference, whereas
        // registerForAnimation uses DeviceProfileHelper's profile id.
        params["userID"] = SharedPreferenceHelper.getPreferenceString(SharedPreferenceHelper.DEVICE_TOKEN_ID, "")
        params["campID"] = campId
        params["phone"] = phone
        params["email"] = email
        params["persons"] = Gson().toJson(persons)

        ApiHelper.doCustomCall(params, CheckoutResponse::class.java) {
            if (it is CheckoutResponse) {
                if (it.data != null) {
                    completionHandler.invoke(it.data!!)
                } else {
                    // The progress dialog is hidden only on this failure path; on success,
                    // dismissing it is left to the completion handler.
                    DialogHelper.hideProgressDialog()
                    showSnackbar("Er is iets fout gegaan", INFO)
                }
            }
        }
    }

    /**************************************************************************************
     *
     * GET CHECKOUT STATUS
     *
     **************************************************************************************/

    fun getCheckoutStatus(checkout_id: String, completionHandler: (status: String) -> Unit) {
        val params = HashMap<String, String>()
        params["module"] = "AnimationProgram"
        params["action"] = "getCheckoutState"
        params["id"] = checkout_id
        // Polls the state of an earlier checkout by its id and passes the raw status string to the
        // caller.
        ApiHelper.doCustomCall(params, CheckoutStatus::class.java) {
            if (it is CheckoutStatus) {
                if (it.data != null) {
                    // The !! assumes that whenever data is present its status is too; a null
                    // status throws instead of reaching the failure branch.
                    completionHandler.invoke(it.data?.status!!)
                } else {
                    DialogHelper.hideProgressDialog()
                    showSnackbar("Er is iets fout gegaan", INFO)
                }
            }
        }
    }

    /**************************************************************************************
     *
     * LOGIN FOR STRATECH
     *
     **************************************************************************************/

    fun login(user_name: String, user_pass: String, completionHandler: () -> Unit) {
        // Authenticates against the session-based booking back end and persists the credentials
        // and session; all the later session-based calls depend on this.
        val params = HashMap<String, String>()
        params["module"] = "Stratech"
        params["action"] = "login"
        params["language"] = LanguageHelper.getCurrentLanguage()
        params["user_name"] = user_name
        params["user_pass"] = user_pass

        ApiHelper.doCustomCall(params, LoginResponse::class.java) {
            if (it is LoginResponse) {
                if (it.data != null) {
                    // Saving the session before invoking the handler matters: retries chained
                    // after login read SESSION again and so use the new token.
                    SharedPreferenceHelper.savePreferenceString("USER_NAME", user_name)
                    SharedPreferenceHelper.savePreferenceString("USER_PASS", user_pass)
                    SharedPreferenceHelper.savePreferenceString("SESSION", it.data!!.session)
                    completionHandler.invoke()
                } else {
                    // A response without data clears the stored name, password and session, so any
                    // later automatic re-login sends empty credentials until the user logs in
                    // again.
                    SharedPreferenceHelper.savePreferenceString("USER_NAME", "")
                    SharedPreferenceHelper.savePreferenceString("USER_PASS", "")
                    SharedPreferenceHelper.savePreferenceString("SESSION", "")
                    // Opens the login screen only when the current global context is not already
                    // that screen, which avoids stacking a second login activity.
                    if (globalContext !is LoginStratechScreen) {
                        globalContext.startActivity(Intent(globalContext, LoginStratechScreen::class.java))
                    }
                    showSnackbar("Inloggegevens niet geldig", INFO)
                }
                // Runs for both outcomes of a LoginResponse; a response of another type skips it
                // and leaves the dialog showing.
                DialogHelper.hideProgressDialog()
            }
        }
    }

    /**************************************************************************************
     *
     * GET BOOKINGS
     *
     **************************************************************************************/

    fun getBookings(completionHandler: () -> Unit) {
        val params = hashMapOf<String, String>()
        params["module"] = "Stratech"
        params["action"] = "getBookingList"
        // The session is read at call time, so a retry after re-login picks up the freshly saved
        // token.
        params["session"] = SharedPreferenceHelper.getPreferenceString("SESSION", "")

        ApiHelper.doRegularCall(params) {
            if (it.error == null) {
                CoreDataStorage.bookingStratech = it.data.getItems(Array<Booking>::class.java).toList()
                completionHandler.invoke()
            } else {
                // Only the expired-session code triggers recovery: login is called with the stored
                // credentials, and its completion reruns this method with the same handler. If
                // that login fails, its handler never fires, so the retry chain stops there.
                if (it.error == "STRATECH_SESSION_EXPIRED") {
                    CoreApi.login(SharedPreferenceHelper.getPreferenceString("USER_NAME", ""),
                            SharedPreferenceHelper.getPreferenceString("USER_PASS", "")) {
                        getBookings(completionHandler)
                    }
                }
            }
            // Runs after every response, so on the expired-session path the dialog is hidden while
            // the re-login is still in progress.
            DialogHelper.hideProgressDialog()
        }
    }

    /**************************************************************************************
     *
     * BOOK EXTRAS
     *
     **************************************************************************************/

    fun bookExtrasForStratech(extras: List<BookExtras>, booking_id: String, completionHandler: () -> Unit) {
        val params = hashMapOf<String, String>()
        params["module"] = "Stratech"
        params["action"] = "addArticles"
        // The selected extras are sent as one JSON string under "articles" for the given booking.
        params["articles"] = Gson().toJson(extras)
        params["booking_id"] = booking_id
        params["session"] = SharedPreferenceHelper.getPreferenceString("SESSION", "")

        ApiHelper.doRegularCall(params) {
            if (it.error == null) {
                completionHandler.invoke()
            } else {
                // Same recovery as getBookings, but any other error is shown as a snackbar with
                // the raw error text.
                if (it.error == "STRATECH_SESSION_EXPIRED") {
                    CoreApi.login(SharedPreferenceHelper.getPreferenceString("USER_NAME", ""),
                            SharedPreferenceHelper.getPreferenceString("USER_PASS", "")) {
                        bookExtrasForStratech(extras, booking_id, completionHandler)
                    }
                } else {
                    showSnackbar(it.error!!, INFO)
                }
            }
        }
    }

    /**************************************************************************************
     *
     * GET BOOKING DETAIL
     *
     **************************************************************************************/

    fun getBookingDetail(id: String, completionHandler: (detailedBooking: DetailedBooking) -> Unit) {
        val params = hashMapOf<String, String>()
        params["module"] = "Stratech"
        params["action"] = "getBookingDetail"
        params["booking_id"] = id
        params["session"] = SharedPreferenceHelper.getPreferenceString("SESSION", "")

        // Unlike the regular calls, success here means non-null data rather than a null error, and
        // the error code is read from the same typed response.
        ApiHelper.doCustomCall(params, DetailedBooking::class.java) {
            if (it is DetailedBooking) {
                if (it.data != null) {
                    completionHandler.invoke(it.data!!)
                } else {
                    if (it.error == "STRATECH_SESSION_EXPIRED") {
                        CoreApi.login(SharedPreferenceHelper.getPreferenceString("USER_NAME", ""),
                                SharedPreferenceHelper.getPreferenceString("USER_PASS", "")) {
                            getBookingDetail(id, completionHandler)
                        }
                    } else {
                        // toString() makes a null error show as text instead of throwing.
                        showSnackbar(it.error.toString(), INFO)
                    }
                }
            }
        }
    }

    /**************************************************************************************
     *
     * UPDATE GUESTLIST
     *
     **************************************************************************************/

    fun updateGuestList(members: List<Member>, booking_id: String, completionHandler: () -> Unit) {
        val params = hashMapOf<String, String>()
        params["module"] = "Stratech"
        params["action"] = "updateMembers"
        // Sends the full member list as JSON; the backend receives the whole list in one update
        // rather than item by item.
        params["members"] = Gson().toJson(members)
        params["booking_id"] = booking_id
        params["session"] = SharedPreferenceHelper.getPreferenceString("SESSION", "")

        ApiHelper.doRegularCall(params) {
            if (it.error == null) {
                completionHandler.invoke()
            } else {
                // Re-login then repeats the update with the same list and booking id.
                if (it.error == "STRATECH_SESSION_EXPIRED") {
                    CoreApi.login(SharedPreferenceHelper.getPreferenceString("USER_NAME", ""),
                            SharedPreferenceHelper.getPreferenceString("USER_PASS", "")) {
                        updateGuestList(members, booking_id, completionHandler)
                    }
                } else {
                    showSnackbar(it.error!!, INFO)
                }
            }
        }
    }

    /**************************************************************************************
     *
     * GET USERDATA
     *
     **************************************************************************************/

    fun getUserData(completionHandler: (user: UserData) -> Unit) {
        val params = hashMapOf<String, String>()
        params["module"] = "Stratech"
        params["action"] = "getProfile"
        params["session"] = SharedPreferenceHelper.getPreferenceString("SESSION", "")

        ApiHelper.doCustomCall(params, UserData::class.java) {
            if (it is UserData) {
                if (it.data != null) {
                    // Caches the profile in shared storage before handing it over, so sendVehicles
                    // and updateProfile can refresh it by calling this method.
                    CoreDataStorage.user = it.data
                    completionHandler.invoke(it.data!!)
                } else {
                    if (it.error == "STRATECH_SESSION_EXPIRED") {
                        CoreApi.login(SharedPreferenceHelper.getPreferenceString("USER_NAME", ""),
                                SharedPreferenceHelper.getPreferenceString("USER_PASS", "")) {
                            getUserData(completionHandler)
                        }
                    } else {
                        showSnackbar(it.error.toString(), INFO)
                    }
                }
            }
        }
    }

    /**************************************************************************************
     *
     * SEND VEHICLES
     *
     **************************************************************************************/

    fun sendVehicles(vehicles: List<Vehicle>, completionHandler : () -> Unit) {
        val params = hashMapOf<String, String>()
        params["module"] = "Stratech"
        params["action"] = "updateVehicles"
        // Vehicles go as one JSON array string.
        params["vehicles"] = Gson().toJson(vehicles)
        params["session"] = SharedPreferenceHelper.getPreferenceString("SESSION", "")

        ApiHelper.doRegularCall(params) {
            if (it.error == null) {
                // After a successful update the profile is reloaded so CoreDataStorage.user
                // reflects the change before the caller's handler runs; if that reload fails, the
                // handler is not called.
                getUserData {
                    completionHandler.invoke()
                }
            } else {
                if (it.error == "STRATECH_SESSION_EXPIRED") {
                    CoreApi.login(SharedPreferenceHelper.getPreferenceString("USER_NAME", ""),
                            SharedPreferenceHelper.getPreferenceString("USER_PASS", "")) {
                        sendVehicles(vehicles, completionHandler)
                    }
                } else {
                    showSnackbar(it.error!!, INFO)
                }
            }
        }
    }

    /**************************************************************************************
     *
     * UPDATE PROFILE
     *
     **************************************************************************************/

    fun updateProfile(profile: Profile, completionHandler: () -> Unit) {
        val params = hashMapOf<String, String>()
        params["module"] = "Stratech"
        params["action"] = "updateProfile"
        // The whole Profile object is serialised into the single "content" parameter.
        params["content"] = Gson().toJson(profile)
        params["session"] = SharedPreferenceHelper.getPreferenceString("SESSION", "")

        ApiHelper.doRegularCall(params) {
            if (it.error == null) {
                // As in sendVehicles, completion waits for the cached user to be refreshed.
                getUserData {
                    completionHandler.invoke()
                }
            } else {
                if (it.error == "STRATECH_SESSION_EXPIRED") {
                    CoreApi.login(SharedPreferenceHelper.getPreferenceString("USER_NAME", ""),
                            SharedPreferenceHelper.getPreferenceString("USER_PASS", "")) {
                        updateProfile(profile, completionHandler)
                    }
                } else {
                    showSnackbar(it.error!!, INFO)
                }
            }
        }

    }

    /**************************************************************************************
     *
     * REQUESTING A RESERVATION FOR THE BOOKING EXPERTS MODULE
     *
     **************************************************************************************/

    fun requestBooking(reservation: String, zipcode: String, completionHandler: () -> Unit) {
        // Belongs to the second booking back end, which identifies the user by the device push
        // profile id instead of a session, so there is no expired-session recovery.
        val params = HashMap<String, String>()
        params["module"] = "BookingExperts"
        params["action"] = "requestReservation"
        params["language"] = LanguageHelper.getCurrentLanguage()
        params["push_profile"] = DeviceProfileHelper.getProfileId()
        params["reservation_id"] = reservation
        // Together with reservation_id, the zipcode lets the backend match the reservation to this
        // device's profile.
        params["zipcode"] = zipcode

        ApiHelper.doRegularCall(params) {
            if (it.error == null) {
                completionHandler.invoke()
            } else {
                showSnackbar(it.error!!, INFO)
            }
        }
    }

    /**************************************************************************************
     *
     * GETTING THE CURRENT LOGGED IN USERS BOOKING REPRESENTATION
     *
     **************************************************************************************/

    fun getBooking(completionHandler: (Reservation?) -> Unit) {
        // Fetches the reservation linked to this device's push profile.
        val params = HashMap<String, String>()
        params["module"] = "BookingExperts"
        params["action"] = "getForApp"
        params["push_profile"] = DeviceProfileHelper.getProfileId()
        params["language"] = LanguageHelper.getCurrentLanguage()

        ApiHelper.doCustomCall(params, Reservation::class.java) {
            if(it is Reservation) {
                if (it.data != null) {
                    // The handler type allows null, but it is only invoked with non-null data;
                    // when data is missing the caller is never called back.
                    completionHandler.invoke(it.data)
                }
            }
        }
    }

    /**************************************************************************************
     *
     * BOOK EXTRAS THAT A USER CAN BOOK
     *
     **************************************************************************************/

    fun bookExtras(listOfExtras: List<ExtraBookingItem>, completionHandler: () -> Unit) {
        val params = HashMap<String, String>()
        params["module"] = "BookingExperts"
        params["action"] = "bookExtras"
        params["push_profile"] = DeviceProfileHelper.getProfileId()
        // Extras are serialised to one JSON string, and the push profile ties the booking to this
        // device.
        params["extras"] = Gson().toJson(listOfExtras)
        ApiHelper.doRegularCall(params) {
            if(it.error == null) {
                completionHandler.invoke()
            } else {
                showSnackbar(it.error!!, INFO)
            }
        }
    }

    /**************************************************************************************
     *
     * SEND LICENSEPLATES
     *
     **************************************************************************************/

    fun sendLicensePlates(listOfLicensePlates: List<String>, completionHandler: () -> Unit) {
        val params = HashMap<String, String>()
        params["module"] = "BookingExperts"
        params["action"] = "updateLicencePlates"
        params["push_profile"] = DeviceProfileHelper.getProfileId()
        // The plates are sent as a JSON array of strings; the spelling of the action name is kept
        // as the backend expects it.
        params["license_plates"] = Gson().toJson(listOfLicensePlates)
        ApiHelper.doRegularCall(params) {
            if (it.error == null) {
                // After a successful update the reservation is fetched again so the cached booking
                // reflects the new plates; the inner it is the reservation, shadowing the outer
                // result.
                getBooking {
                    // Because getBooking passes only non-null data, the cache is replaced whenever
                    // booking_nr is non-empty; with an empty booking_nr the earlier cached value
                    // stays, but completion still fires.
                    if (it?.booking_nr != "") {
                        CoreDataStorage.bookingExperts = it
                    }
                    completionHandler.invoke()
                }
            } else {
                showSnackbar(it.error!!, INFO)
            }
        }
    }

}
