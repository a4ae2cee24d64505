#!/usr/bin/env python3
"""Stand-in for the OpenWeatherMap current-weather service (not that service).

Serves GET /data/2.5/weather?lat=..&lon=..&APPID=.. over HTTPS on port 443 (or the port given as
the first argument) with the service's JSON, "temp" in kelvin and "humidity" in %, taken as written
from the row of observations.csv nearest the asked coordinates. stubs/hosts points
api.openweathermap.org here; weather.pem holds the key and certificate for that name, and
weather.p12 the same for the tests' JVM, which trusts it.
"""
import csv
import json
import math
import os
import ssl
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))

with open(os.path.join(HERE, 'observations.csv')) as f:
    ROWS = [dict(r, lat=float(r['lat']), lon=float(r['lon'])) for r in csv.DictReader(f)]


def distance(lat1, lon1, lat2, lon2):
    """Great-circle angle between two points, in radians."""
    p1, p2, dl = math.radians(lat1), math.radians(lat2), math.radians(lon2 - lon1)
    c = math.sin(p1) * math.sin(p2) + math.cos(p1) * math.cos(p2) * math.cos(dl)
    return math.acos(max(-1.0, min(1.0, c)))


class Weather(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        query = parse_qs(url.query)
        if url.path != '/data/2.5/weather':
            return self.answer(404, {'cod': '404', 'message': 'not found'})
        try:
            lat, lon = float(query['lat'][0]), float(query['lon'][0])
        except (KeyError, ValueError):
            return self.answer(400, {'cod': '400', 'message': 'wrong latitude or longitude'})
        row = min(ROWS, key=lambda r: distance(lat, lon, r['lat'], r['lon']))
        self.answer(200, {'coord': {'lon': row['lon'], 'lat': row['lat']},
                          'main': {'temp': json.loads(row['temp_k']),
                                   'humidity': json.loads(row['humidity'])},
                          'name': row['place'], 'cod': 200})

    def answer(self, code, body):
        data = json.dumps(body, separators=(',', ':')).encode()
        self.send_response(code)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 443), Weather)
    tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    tls.load_cert_chain(os.path.join(HERE, 'weather.pem'))
    server.socket = tls.wrap_socket(server.socket, server_side=True)
    server.serve_forever()
