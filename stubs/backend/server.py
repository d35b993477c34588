#!/usr/bin/env python3
"""Stand-in for the app's backend (the iapp API with its settings, security, push and media
endpoints, and the Stratech, BookingExperts and payment modules behind it), which can't be had
here. It answers the calls the app makes, with real logic over the content files of the folder it
is given, and keeps what is sent (profiles, registrations, bookings, sessions) while it runs.

    python3 stubs/backend/server.py [--port 8765] [--content stubs/backend/content [--content more]]
"""
import argparse
import hashlib
import json
import os
import uuid
from datetime import datetime
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

APP_TOKEN = "eltatro-app-token"


def find(name):
    """A content file from the last folder given that has it, so a folder can override a few."""
    for folder in reversed(args.content):
        if os.path.isfile(os.path.join(folder, name)):
            return os.path.join(folder, name)
    return None


def load(name):
    with open(find(name), encoding="utf-8") as f:
        return json.load(f)


def day(text):
    return datetime.strptime(text, "%d-%m-%Y")


class Backend:
    def __init__(self):
        self.home = load("home.json")
        self.news = load("news.json")
        self.program = load("program.json")
        self.translations = load("translations.json")
        self.settings = load("settings.json")
        self.stratech = load("stratech.json")
        self.reservations = load("bookingexperts.json")
        self.users = load("security.json")
        self.push_profiles = {}      # id -> {"push_token", "profile"}
        self.registrations = {}      # (userID, runTimeID, date) -> registration
        self.checkouts = {}          # id -> {"status", "registration", "userID"}
        self.linked = {}             # push profile id -> reservation booking_nr
        self.stratech_sessions = {}  # session -> user_name
        self.sessions = {}           # /security session -> user_name
        self.password_resets = []

    # ---- iapp modules -------------------------------------------------------------------
    def api(self, p):
        module, action = p.get("module", ""), p.get("action", "")
        if module == "Home" and action == "getForApp":
            return {"data": self.home}
        if module == "News" and action == "getAllForApp":
            return {"data": self.news}
        if module == "Translation" and action == "getAllForApp":
            return {"data": self.translations.get(p.get("language"), self.translations["nl"])}
        if action == "getAnimationProgram" and module in ("AnimationProgram", "Recreatheek"):
            return {"data": self.animation_program(p)}
        if module == "AnimationProgram":
            return getattr(self, "program_" + action)(p)
        if module == "Stratech":
            return self.stratech_call(action, p)
        if module == "BookingExperts":
            return getattr(self, "booking_" + action)(p)
        return {"error": "UNKNOWN_ACTION"}

    def run(self, run_id, date):
        return next(r for r in self.program["runs"] if r["runTimeID"] == run_id and r["date"] == date)

    def spots_left(self, run, user=None):
        taken = sum(len(r["persons"]) for (u, run_id, date), r in self.registrations.items()
                    if run_id == run["runTimeID"] and date == run["date"] and u != user)
        return max(run["spots"] - taken, 0)

    def animation_program(self, p):
        programs = {x["_id"]: x for x in self.program["programs"]}
        runs = self.program["runs"]
        if p.get("startDate") and p.get("endDate"):
            runs = [r for r in runs if day(p["startDate"]) <= day(r["date"]) <= day(p["endDate"])]
        week_days = []
        for date in sorted({r["date"] for r in runs}, key=day):
            animations = []
            for r in (r for r in runs if r["date"] == date):
                animation = dict(programs[r["program"]], runTimeID=r["runTimeID"], registrationDate=date,
                                 time={"type": "text", "data": r["time"]},
                                 start_time={"type": "text", "data": r["time"].split(" - ")[0]})
                registration = self.registrations.get((p.get("userID"), r["runTimeID"], date))
                if registration:
                    animation["registration"] = registration
                animations.append(animation)
            d = day(date)
            week_days.append({"dateLabel": {"type": "date", "data": d.strftime("%A %d %B"),
                                            "dayNumber": str(d.day), "shortDayLabel": d.strftime("%a")},
                              "animations": animations})
        return {"weekFilter": self.program["weekFilter"], "ageFilter": self.program["ageFilter"],
                "weekDays": week_days}

    def program_getSpotsLeftForDate(self, p):
        return {"data": {"spots_left": self.spots_left(self.run(p["runTimeID"], p["date"]), p.get("userID"))}}

    def registration(self, p, mollie_id=""):
        return {"mollie_id": mollie_id, "runTimeID": p["runTimeID"], "registrationDate": p["registrationDate"],
                "campID": p["campID"], "phone": p["phone"], "email": p["email"],
                "persons": json.loads(p["persons"])}

    def program_register(self, p):
        run = self.run(p["runTimeID"], p["registrationDate"])
        registration = self.registration(p)
        if len(registration["persons"]) > self.spots_left(run, p["userID"]):
            return {"error": "program_register_full_snackbar"}
        self.registrations[(p["userID"], p["runTimeID"], p["registrationDate"])] = registration
        return {"data": registration}

    def program_getCheckoutURL(self, p):
        checkout_id = "tr_" + uuid.uuid4().hex[:10]
        self.checkouts[checkout_id] = {"status": "open", "userID": p["userID"],
                                       "registration": self.registration(p, checkout_id)}
        return {"data": {"checkoutURL": f"{base_url}/checkout/{checkout_id}", "id": checkout_id}}

    def checkout_visited(self, checkout_id):
        checkout = self.checkouts[checkout_id]
        if checkout["status"] != "paid":
            checkout["status"] = "paid"
            r = checkout["registration"]
            self.registrations[(checkout["userID"], r["runTimeID"], r["registrationDate"])] = r
        return f"eltatro://payment?id={checkout_id}"

    def program_getCheckoutState(self, p):
        checkout = self.checkouts.get(p.get("id"))
        return {"data": {"status": checkout["status"]}} if checkout else {"error": "UNKNOWN_CHECKOUT"}

    # ---- Stratech -----------------------------------------------------------------------
    def stratech_call(self, action, p):
        if action == "login":
            user = self.stratech["users"].get(p.get("user_name"))
            if not user or user["password"] != p.get("user_pass"):
                return {"error": "STRATECH_LOGIN_FAILED"}
            session = uuid.uuid4().hex
            self.stratech_sessions[session] = p["user_name"]
            return {"data": {"session": session}}
        user_name = self.stratech_sessions.get(p.get("session"))
        if not user_name:
            return {"error": "STRATECH_SESSION_EXPIRED"}
        user = self.stratech["users"][user_name]
        if action == "getBookingList":
            return {"data": [b["booking"] for b in user["bookings"]]}
        if action == "getProfile":
            return {"data": {"profile": user["profile"], "vehicles": user["vehicles"],
                             "country": self.stratech["country"], "title": self.stratech["title"]}}
        if action == "updateProfile":
            user["profile"] = json.loads(p["content"])
            return {"data": user["profile"]}
        if action == "updateVehicles":
            user["vehicles"] = [dict(v, id=v.get("id") or uuid.uuid4().hex[:8]) for v in json.loads(p["vehicles"])]
            return {"data": user["vehicles"]}
        booking = next((b for b in user["bookings"] if b["booking"]["request_id"] == p.get("booking_id")), None)
        if booking is None:
            return {"error": "STRATECH_BOOKING_NOT_FOUND"}
        if action == "getBookingDetail":
            return {"data": booking}
        if action == "updateMembers":
            booking["members"] = json.loads(p["members"])
            return {"data": booking["members"]}
        if action == "addArticles":
            for chosen in json.loads(p["articles"]):
                option = next(o for o in booking["article_options"] if int(o["id"]) == chosen["id"])
                booking["articles"].append({"id": option["id"], "label": option["label"],
                                            "price": option["price"], "values": [option["values"][chosen["value"]]]})
            return {"data": booking["articles"]}
        return {"error": "UNKNOWN_ACTION"}

    # ---- BookingExperts -----------------------------------------------------------------
    def reservation(self, booking_nr):
        return next(r for r in self.reservations if r["booking_nr"] == booking_nr)

    def booking_requestReservation(self, p):
        match = next((r for r in self.reservations if r["booking_nr"] == p.get("reservation_id")
                      and r["zipcode"].replace(" ", "").upper() == p.get("zipcode", "").replace(" ", "").upper()), None)
        if match is None:
            return {"error": "Reservering niet gevonden"}
        self.linked[p["push_profile"]] = match["booking_nr"]
        return {"data": {"booking_nr": match["booking_nr"]}}

    def booking_getForApp(self, p):
        booking_nr = self.linked.get(p.get("push_profile"))
        if booking_nr is None:
            return {"data": {"booking_nr": ""}}
        reservation = {k: v for k, v in self.reservation(booking_nr).items() if k != "zipcode"}
        return {"data": reservation}

    def booking_updateLicencePlates(self, p):
        reservation = self.reservation(self.linked[p["push_profile"]])
        reservation["license_plates"] = json.loads(p["license_plates"])[:reservation["available_parking_spots"]]
        return {"data": reservation["license_plates"]}

    def booking_bookExtras(self, p):
        reservation = self.reservation(self.linked[p["push_profile"]])
        # Extras booked before stay booked; one booked again takes its new quantity
        chosen = {c["extra_id"]: c for c in reservation["chosen_item"]}
        chosen.update({c["extra_id"]: c for c in json.loads(p["extras"])})
        reservation["chosen_item"] = list(chosen.values())
        extras = {e["external_id"]: e for e in reservation["available_extra"]}
        # The reservation's own items stay; the booked extras follow them
        own = [i for i in reservation["invoice_item"] if i["external_id"] not in extras]
        reservation["invoice_item"] = own + [dict(extras[c["extra_id"]], quantity=c["quantity"])
                                             for c in reservation["chosen_item"] if c["extra_id"] in extras]
        return {"data": reservation["chosen_item"]}

    # ---- settings, push and security ----------------------------------------------------
    def setting(self, p):
        return {"key": p.get("settingKey"), "value": self.settings.get(p.get("settingKey"))}

    def push(self, p):
        action = p.get("action")
        if action == "registerPushProfile":
            profile_id = uuid.uuid4().hex[:12]
            self.push_profiles[profile_id] = {"push_token": "", "profile": {}}
            return {"data": {"push_profile_id": profile_id}}
        profile = self.push_profiles.get(p.get("push_profile_id"))
        if profile is None:
            return {"error": "UNKNOWN_PUSH_PROFILE"}
        if action == "appendPushToken":
            profile["push_token"] = p["push_token"]
        elif action == "updatePushProfile":
            profile["profile"] = json.loads(p["push_profile"])
        return {"data": {"push_profile_id": p["push_profile_id"]}}

    def security(self, p, session_header):
        action = p.get("action")
        if action == "login":
            password = self.users.get(p.get("user_name"))
            if password is None or hashlib.sha512(password.encode()).hexdigest() != p.get("user_pass"):
                return {"error": "LOGIN_FAILED"}
            session = uuid.uuid4().hex
            self.sessions[session] = p["user_name"]
            return {"data": {"session": session}}
        if action == "logout":
            return {"data": {"logged_out": self.sessions.pop(session_header, None) is not None}}
        if action == "app_password_reset":
            self.password_resets.append(p.get("user_name"))
            return {"data": {"user_name": p.get("user_name")}}
        return {"error": "UNKNOWN_ACTION"}

    def state(self):
        """What the stand-in holds now, for a look from outside (GET /state)."""
        return {"push_profiles": self.push_profiles, "linked": self.linked,
                "registrations": [dict(r, userID=k[0]) for k, r in self.registrations.items()],
                "sessions": list(self.sessions.values()), "password_resets": self.password_resets,
                "stratech": self.stratech["users"], "reservations": self.reservations}


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body, content_type="application/json; charset=utf-8", headers=()):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        for header in headers:
            self.send_header(*header)
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        if self.headers.get("X-App-Token") != APP_TOKEN:
            return self.answer(403, {"error": "INVALID_APP_TOKEN"})
        length = int(self.headers.get("Content-Length") or 0)
        p = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode(), keep_blank_values=True).items()}
        path = urlparse(self.path).path
        routes = {"/api": backend.api, "/settings": backend.setting, "/push": backend.push}
        if path in routes:
            return self.answer(200, routes[path](p))
        if path == "/security":
            return self.answer(200, backend.security(p, self.headers.get("X-App-Session-Token")))
        self.answer(404, {"error": "NOT_FOUND"})

    def do_GET(self):
        path = urlparse(self.path).path
        if path.startswith("/checkout/") and path[10:] in backend.checkouts:
            return self.answer(302, b"", "text/plain", [("Location", backend.checkout_visited(path[10:]))])
        if path == "/state":
            return self.answer(200, backend.state())
        media = find(os.path.join("media", os.path.basename(path)))
        if "/media/" in path and media:
            with open(media, "rb") as f:
                return self.answer(200, f.read(), "image/png")
        self.answer(404, {"error": "NOT_FOUND"})

    def log_message(self, *a):
        pass


parser = argparse.ArgumentParser()
parser.add_argument("--port", type=int, default=8765)
parser.add_argument("--content", action="append", help="content folder; later ones override files of earlier ones")
args = parser.parse_args()
args.content = args.content or [os.path.join(os.path.dirname(os.path.abspath(__file__)), "content")]
base_url = f"http://127.0.0.1:{args.port}"
backend = Backend()
server = HTTPServer(("127.0.0.1", args.port), Handler)
print(f"backend stand-in on {base_url}", flush=True)
server.serve_forever()
