#!/usr/bin/env python3
"""Stand-in for the house-ad server that AdLoader asks for its ad; the real one can't be had.

It answers AdLoader's ad.php request with the ad it was given at its start: a link, a text and
an image file, in the form AdLoader parses, then serves the image at the src it gave. Started
with no ad, it answers "No Ad". The game reaches it as its HTTP proxy (http.proxyHost and
http.proxyPort), so requests come with the whole URL; a plain path works as well.

    python3 stubs/house_ad_server.py --port 8099 --link URL --text TEXT --image FILE
    python3 stubs/house_ad_server.py --port 8099
"""
import argparse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

IMAGE_PATH = '/houseAd/image'


def handler(ad):
    class HouseAd(BaseHTTPRequestHandler):
        def do_GET(self):
            url = urlsplit(self.path)
            if url.path.endswith('/ad.php'):
                if ad.link is None:
                    body = b'No Ad'
                else:
                    host = url.netloc or self.headers.get('Host', 'localhost')
                    link = ad.link.replace('&', '&amp;')
                    body = ('<ad><a href="%s"></a><text value="%s"/><img src="http://%s%s"/></ad>'
                            % (link, ad.text, host, IMAGE_PATH)).encode('utf-8')
                self.answer(body, 'text/xml')
            elif url.path == IMAGE_PATH and ad.image:
                with open(ad.image, 'rb') as f:
                    self.answer(f.read(), 'image/png')
            else:
                self.send_error(404)

        def answer(self, body, kind):
            self.send_response(200)
            self.send_header('Content-Type', kind)
            self.send_header('Content-Length', str(len(body)))
            self.end_headers()
            self.wfile.write(body)

    return HouseAd


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument('--port', type=int, default=8099)
    parser.add_argument('--link', help="the ad's link; without it every request answers No Ad")
    parser.add_argument('--text', default='', help="the ad's text")
    parser.add_argument('--image', help="the ad's image file (PNG)")
    ad = parser.parse_args()
    server = ThreadingHTTPServer(('127.0.0.1', ad.port), handler(ad))
    print('house-ad stand-in on 127.0.0.1:%d' % ad.port, flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
