"""Stand-in for the railway enquiry web service that com.android.irctc.JSONParser calls.

The real service can't be had here, so this small server computes each answer from data.json
(next to this file) and the request:
  /pnr?pnr=                                          a PNR's booking and each passenger's status
  /seats?train=&date=&dest=&source=&quota=&class=    free seats on the next six running days
  /fare?train=&date=&dest=&source=&quota=&age=       fare by class, from the distance travelled
  /route?train=                                      a train's stops and running days
  /between?source=&dest=                             trains that call at source, then at dest
  /live?train=&date=                                 where a train that left on date is now
Dates come as dd-MM-yyyy, except /live's yyyyMMdd. A route stop in data.json is
[code, arrival, departure, day of the journey, km from the origin].
Usage: python3 stubs/railway/service.py PORT   (listens on 127.0.0.1)
"""
import json
import os
import sys
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")) as f:
    DATA = json.load(f)
DAY_CODES = ["MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"]


def station(code):
    return {"code": code, "name": DATA["stations"][code]["name"]}


def runs_on(train, day):
    return DAY_CODES[day.weekday()] in train["days"]


def journey(train, source, dest):
    """Stops of the train from source to dest, or None when it doesn't call at both in that order."""
    codes = [stop[0] for stop in train["route"]]
    if source not in codes or dest not in codes or codes.index(source) >= codes.index(dest):
        return None
    return train["route"][codes.index(source):codes.index(dest) + 1]


def parse_day(text, fmt):
    """The date in text, or None when it isn't one in that format."""
    try:
        return datetime.strptime(text or "", fmt)
    except ValueError:
        return None


def quota_passengers(number, doj, travel_class, quota):
    """The PNR of every passenger booked on that train, date, class and quota, in order of booking."""
    return [key for key, pnr in DATA["pnrs"].items() for _ in pnr["passengers"]
            if (pnr["train"], pnr["doj"], pnr["class"], pnr["quota"]) == (number, doj, travel_class, quota)]


def quota_seats(train, travel_class, quota):
    return int(train["seats"][travel_class] * DATA["quotas"][quota]["share"])


def pnr_status(q):
    key = q.get("pnr")
    pnr = DATA["pnrs"].get(key)
    if pnr is None:
        return {"error": True, "total_passengers": 0}
    train = DATA["trains"][pnr["train"]]
    seats = quota_seats(train, pnr["class"], pnr["quota"])
    booked = quota_passengers(pnr["train"], pnr["doj"], pnr["class"], pnr["quota"])
    first = booked.index(key)
    passengers = [{"booking_status": status,
                   "current_status": "CNF" if first + i < seats else "WL %d" % (first + i - seats + 1)}
                  for i, status in enumerate(pnr["passengers"])]
    return {"error": False, "total_passengers": len(passengers), "train_num": pnr["train"],
            "train_name": train["name"], "chart_prepared": pnr["chart_prepared"], "doj": pnr["doj"],
            "class": pnr["class"], "from_station": station(pnr["from"]), "to_station": station(pnr["to"]),
            "passengers": passengers}


def seat_availability(q):
    train = DATA["trains"].get(q.get("train"))
    day = parse_day(q.get("date"), "%d-%m-%Y")
    if (train is None or day is None or not runs_on(train, day) or q.get("class") not in train["seats"]
            or q.get("quota") not in DATA["quotas"] or not journey(train, q.get("source"), q.get("dest"))):
        return {"error": True}
    availability = []
    while len(availability) < 6:
        if runs_on(train, day):
            doj = day.strftime("%d-%m-%Y")
            free = quota_seats(train, q["class"], q["quota"]) - len(
                quota_passengers(q["train"], doj, q["class"], q["quota"]))
            availability.append({"date": doj, "status": "AVAILABLE %d" % free if free > 0 else "WL %d" % (1 - free)})
        day += timedelta(days=1)
    return {"error": False, "from": station(q["source"]), "to": station(q["dest"]),
            "class": {"class_name": DATA["classes"][q["class"]]["name"]}, "availability": availability}


def fare(q):
    train = DATA["trains"].get(q.get("train"))
    stops = train and journey(train, q.get("source"), q.get("dest"))
    factor = DATA["age_fare_factor"].get(q.get("age"))
    if not stops or factor is None or q.get("quota") not in DATA["quotas"]:
        return {"fare": []}
    km = stops[-1][4] - stops[0][4]
    return {"train": {"name": train["name"], "number": q["train"]}, "from": station(q["source"]),
            "to": station(q["dest"]), "quota": {"name": DATA["quotas"][q["quota"]]["name"], "code": q["quota"]},
            "fare": [{"name": DATA["classes"][c]["name"], "fare": round(km * DATA["classes"][c]["fare_per_km"] * factor)}
                     for c in train["seats"]]}


def train_summary(number):
    train = DATA["trains"][number]
    return {"number": number, "name": train["name"],
            "days": [{"day-code": d, "runs": "Y" if d in train["days"] else "N"} for d in DAY_CODES[-1:] + DAY_CODES[:-1]]}


def route(q):
    train = DATA["trains"].get(q.get("train"))
    if train is None:
        return {"route": []}
    stops = [dict(DATA["stations"][code], code=code, fullname=DATA["stations"][code]["name"],
                  scharr=arr or "Source", schdep=dep or "Destination", day=day, distance=km)
             for code, arr, dep, day, km in train["route"]]
    return {"train": train_summary(q["train"]), "route": stops}


def between(q):
    source, dest = q.get("source", "").upper(), q.get("dest", "").upper()
    return {"train": [train_summary(number) for number, train in DATA["trains"].items()
                      if journey(train, source, dest)]}


def live_status(q):
    train = DATA["trains"].get(q.get("train"))
    start = parse_day(q.get("date"), "%Y%m%d")
    if train is None or start is None or not runs_on(train, start):
        return {"position": None, "total": 0, "route": []}
    late = timedelta(minutes=train["delay"])

    def at(day, hhmm):
        return start + timedelta(days=day - 1, hours=int(hhmm[:2]), minutes=int(hhmm[3:])) + late

    now, position, rows = datetime.now(), "Yet to start from %s" % train["route"][0][0], []
    for code, arr, dep, day, km in train["route"]:
        arrival, departure = arr and at(day, arr), dep and at(day, dep)
        if arrival and departure and departure < arrival:
            departure += timedelta(days=1)
        if departure and departure <= now:
            status, position = "Departed", "Departed from %s at %s" % (code, departure.strftime("%H:%M"))
        elif arrival and arrival <= now:
            status, position = "Arrived", "Arrived at %s at %s" % (code, arrival.strftime("%H:%M"))
        else:
            status = "Yet to arrive"
        rows.append({"station": DATA["stations"][code]["name"], "scharr": arr or "Source",
                     "actarr": arrival.strftime("%H:%M") if arrival else "Source", "schdep": dep or "Destination",
                     "actdep": departure.strftime("%H:%M") if departure else "Destination", "status": status})
    return {"position": position, "total": len(rows), "route": rows}


ANSWERS = {"/pnr": pnr_status, "/seats": seat_availability, "/fare": fare, "/route": route,
           "/between": between, "/live": live_status}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        answer = ANSWERS.get(url.path)
        if answer is None:
            self.send_error(404)
            return
        body = json.dumps(answer({k: v[0] for k, v in parse_qs(url.query).items()})).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
