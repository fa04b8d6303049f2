#!/usr/bin/python3
# Stand-in for the Wi-Fi drone: serves its camera as a live H.264 RTSP stream (moving test ball)
# on 127.0.0.1 and, optionally, prints the UDP control datagrams the app sends.
# Usage: /usr/bin/python3 drone.py RTSP_PORT MOUNT_PATH [UDP_PORT]   (runs until killed)
import socket
import sys
import threading

import gi
gi.require_version('Gst', '1.0')
gi.require_version('GstRtspServer', '1.0')
from gi.repository import GLib, Gst, GstRtspServer

PIPELINE = ('( videotestsrc pattern=ball is-live=true ! video/x-raw,width=320,height=240,framerate=15/1'
            ' ! videoconvert ! x264enc tune=zerolatency speed-preset=ultrafast key-int-max=15'
            ' ! video/x-h264,profile=constrained-baseline ! rtph264pay name=pay0 pt=96 config-interval=1 )')


def udp_loop(s):
    while True:
        data, _ = s.recvfrom(2048)
        print(data.decode('ascii', 'replace'), flush=True)


def main():
    if len(sys.argv) < 3:
        sys.exit('usage: drone.py RTSP_PORT MOUNT_PATH [UDP_PORT]')
    port, path = sys.argv[1], sys.argv[2]
    if not path.startswith('/'):
        path = '/' + path
    Gst.init(None)
    server = GstRtspServer.RTSPServer()
    server.set_address('127.0.0.1')
    server.set_service(port)
    factory = GstRtspServer.RTSPMediaFactory()
    factory.set_launch(PIPELINE)
    factory.set_shared(True)
    server.get_mount_points().add_factory(path, factory)
    if server.attach(None) == 0:
        sys.exit('drone: cannot listen on 127.0.0.1:%s' % port)
    if len(sys.argv) > 3:
        s = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
        s.bind(('127.0.0.1', int(sys.argv[3])))
        threading.Thread(target=udp_loop, args=(s,), daemon=True).start()
        print('drone: udp control on 127.0.0.1:%s' % sys.argv[3], flush=True)
    print('drone: ready rtsp://127.0.0.1:%s%s' % (port, path), flush=True)
    GLib.MainLoop().run()


if __name__ == '__main__':
    main()
